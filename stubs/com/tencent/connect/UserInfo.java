/* Stand-in for the QQ SDK's user info (not served by any registry): only named, never called. */
package com.tencent.connect;

public class UserInfo {
}
