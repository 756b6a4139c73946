/*
 * Holds a mutable integer type paired with a name string.
 */
package com.solmerex.duxue.event

class ItemStateEvent(var type: Int,var name:String) {

}
