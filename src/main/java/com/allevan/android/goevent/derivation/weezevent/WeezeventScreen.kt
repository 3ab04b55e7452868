/*
 * Fragment type that adds nothing to BaseFragment and takes all its behaviour from it.
 */
package com.allevan.android.goevent.derivation.weezevent

import com.allevan.android.goevent.goframework.BaseFragment

class WeezeventScreen : BaseFragment()
