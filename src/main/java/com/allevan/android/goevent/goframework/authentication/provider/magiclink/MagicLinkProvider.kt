package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import com.allevan.android.goevent.goframework.showclix.api.MagicLinkService

/**
 * A sign-in by magic link (an e-mail carrying a one-time link): the service that checks the e-mail, sends the link and
 * verifies its token.
 */
interface MagicLinkProvider {
    val service: MagicLinkService
}
