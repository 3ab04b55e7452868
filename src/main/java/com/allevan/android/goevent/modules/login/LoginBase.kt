/*
 * Empty abstract base class with no members or behavior.
 */
package com.allevan.android.goevent.modules.login

abstract class LoginBase {
}
