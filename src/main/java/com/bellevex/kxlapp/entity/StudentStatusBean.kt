/*
 * The student status as it is saved: name, gender and education codes, birth date, major,
 * occupation and region names and codes; a value not filled in goes as null.
 */
package com.bellevex.kxlapp.entity

class StudentStatusBean(
    val name: String?,
    val gender: String?,
    val birthdayStr: String?,
    val degree: String?,
    val major: String?,
    val occupationId: String?,
    val nameProvince: String?,
    val nameCity: String?,
    val nameArea: String?,
    val codeProvince: String?,
    val codeCity: String?,
    val codeArea: String?
)
