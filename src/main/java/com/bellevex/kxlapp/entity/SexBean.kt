/*
 * A gender to choose in the student status: its label and its code. A picker shows it by its label.
 */
package com.bellevex.kxlapp.entity

class SexBean(val sexName: String, val code: String) {
    override fun toString() = sexName
}
