/*
 * Adds nothing to the support library FileProvider; all behavior is inherited.
 */
package com.lanvitra.Utils;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
