/*
 * Reuses the support library FileProvider unchanged under its own class name.
 */
package com.privera.android.horque;

import android.support.v4.content.FileProvider;

public class MyFileProvider  extends FileProvider {
}
