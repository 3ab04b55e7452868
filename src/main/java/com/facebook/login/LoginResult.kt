package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

/**
 * This class represents the result of a login.
 *
 * @property accessToken The new access token.
 * @property authenticationToken The new authentication token if available.
 * @property recentlyGrantedPermissions The permissions that were just granted by the user.
 * @property recentlyDeniedPermissions The permissions that the user just denied.
 */
data class LoginResult @JvmOverloads constructor(
        val accessToken: AccessToken,
        val authenticationToken: AuthenticationToken? = null,
        val recentlyGrantedPermissions: Set<String>,
        val recentlyDeniedPermissions: Set<String>)
