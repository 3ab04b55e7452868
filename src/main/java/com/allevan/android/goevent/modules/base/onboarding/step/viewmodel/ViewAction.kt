/*
 * Marker interface for actions passed to BaseViewModel.dispatch; it declares no members.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.viewmodel

interface ViewAction
