/*
 * An occupation of the occupation tree: its id, name, levelMax ("1" when it has occupations
 * under it) and those occupations once read. A picker shows it by its name.
 */
package com.bellevex.kxlapp.entity

class WorkBean(val id: String, val name: String, var levelMax: String?, var itemBean: MutableList<WorkBean>?) {
    override fun toString() = name
}
