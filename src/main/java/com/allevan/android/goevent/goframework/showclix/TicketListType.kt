/*
 * Gson type for List<Ticket>, used when reading cached tickets.
 */
package com.allevan.android.goevent.goframework.showclix

import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.goframework.ticketing.Ticket

class TicketListType : TypeToken<List<Ticket>>()
