/*
 * Holds one mutable id string, required at construction.
 */
package com.solmerex.duxue.event

class PostHomeListEvent(var id:String) {

}
