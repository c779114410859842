/*
 * Subclasses FileProvider with no changes, which gives the app a distinct provider class name.
 */
package com.dradera.www.base;

import androidx.core.content.FileProvider;

public class MineFileProvider extends FileProvider {
}
