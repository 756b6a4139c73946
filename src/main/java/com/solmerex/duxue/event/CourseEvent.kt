/*
 * Wraps a nullable CourseBean in a single mutable property.
 */
package com.solmerex.duxue.event

import com.solmerex.duxue.home.bean.CourseBean

class CourseEvent(var data: CourseBean?) {
}
