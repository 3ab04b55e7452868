/*
 * Gson type for Set<String>, used when reading the stored registry.
 */
package com.allevan.android.goevent.goframework.showclix

import com.google.gson.reflect.TypeToken

class TicketRegistryType : TypeToken<Set<String>>()
