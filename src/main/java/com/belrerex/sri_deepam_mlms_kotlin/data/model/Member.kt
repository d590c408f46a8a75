/*
 * Holds one member's record as read-only values: identity, personal and contact details, a
 * nominee's parallel details, status, branch, centre and group placement, and photo URLs.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Only id and name are required and every other property defaults to null, so Member(1, "A") is
 * valid and copy(age = 30) changes one field while keeping the rest. Equality and hashCode compare
 * every property, so two records that differ only in photoUrl are unequal.
 */
data class Member(
    val id: Int,
    val name: String,
    val memberCode: String? = null,
    val displayMemberCode: String? = null,
    val age: Int? = null,
    val dob: String? = null,
    val gender: String? = null,
    val maritalStatus: String? = null,
    val husbandOrFatherName: String? = null,
    val mobile: String? = null,
    val altMobile: String? = null,
    val address: String? = null,
    val occupation: String? = null,
    val incomeDetails: String? = null,
    val nomineeName: String? = null,
    val nomineeRelation: String? = null,
    val nomineeAge: Int? = null,
    val nomineeDob: String? = null,
    val nomineeGender: String? = null,
    val nomineeOccupation: String? = null,
    val nomineeIncomeDetails: String? = null,
    val nomineeContact: String? = null,
    val nomineeMobile: String? = null,
    val nomineeMaritalStatus: String? = null,
    val nomineeAddress: String? = null,
    val nomineeAadhaarNumber: String? = null,
    val nomineeHusbandOrFatherName: String? = null,
    val status: String? = null,
    val branchId: Int? = null,
    val branchName: String? = null,
    val centreId: Int? = null,
    val centreName: String? = null,
    val groupId: Int? = null,
    val groupNumber: Int? = null,
    val aadhaarNumber: String? = null,
    val photoUrl: String? = null,
    val nomineePhotoUrl: String? = null,
)
