/*
 * Subclasses MeizuPushReceiver without adding or overriding anything, so all push handling is
 * inherited.
 */
package com.lz.localgamedsryjnr.receiver;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MfrMzMessageReceiver extends MeizuPushReceiver {
}
