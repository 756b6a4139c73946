/*
 * Holds a mutable integer type and an address string, both required.
 */
package com.solmerex.duxue.event

class AddressStateEvent( var type: Int,var address:String) {
}
