/*
 * An education level to choose in the student status: its label and its code. A picker shows it
 * by its label.
 */
package com.bellevex.kxlapp.entity

class EducationBean(val name: String, val code: String) {
    override fun toString() = name
}
