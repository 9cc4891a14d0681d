/*
 * One category of practice records (a tab of QuestionRecordActivity): its name and id. The
 * categories come as a JSON object from id to name, e.g. {"11":"章节练习","27":"课后作业"}.
 */
package com.bellevex.kxlapp.entity

import org.json.JSONObject

class CatgBean(var name: String, var id: String) {
    companion object {
        @JvmStatic
        fun catgStringToList(list: MutableList<CatgBean>, catgStringMap: String) {
            val map = JSONObject(catgStringMap)
            for (id in map.keys()) {
                list.add(CatgBean(map.getString(id), id))
            }
        }
    }
}
