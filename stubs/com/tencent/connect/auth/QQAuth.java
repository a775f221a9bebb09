/*
 * Stand-in for the QQ open SDK (not served by any registry): the app declares a field of this
 * type and never uses it.
 */
package com.tencent.connect.auth;

public class QQAuth {
}
