/*
 * Subclasses FileProvider without changes; all URI-sharing behaviour is inherited.
 */
package com.transsion.pay.paysdk.account.utils;

import androidx.core.content.FileProvider;

public class CameraFileProvider extends FileProvider {
}
