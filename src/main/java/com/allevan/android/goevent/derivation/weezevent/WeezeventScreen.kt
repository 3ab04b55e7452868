package com.allevan.android.goevent.derivation.weezevent

class WeezeventScreen : BaseFragment()
