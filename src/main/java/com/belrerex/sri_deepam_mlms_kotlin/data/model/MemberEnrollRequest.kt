/*
 * Carries what is needed to enroll one member into a group: the member's identity, contact, family
 * and income details, plus nominee fields that repeat most of them.
 */
package com.belrerex.sri_deepam_mlms_kotlin.data.model

/**
 * Only groupId, name, mobile and aadhaarNumber are non-null; every other field, including all
 * nominee ones, may be null, and dates stay plain strings with no format checked here.
 */
data class MemberEnrollRequest(
    val groupId: Long,

    val name: String,
    val dob: String?,
    val gender: String?,
    val maritalStatus: String?,

    val mobile: String,
    val altMobile: String?,
    val address: String?,

    val aadhaarNumber: String,
    val husbandOrFatherName: String?,

    val occupation: String?,
    val incomeDetails: String?,

    val nomineeName: String?,
    val nomineeRelation: String?,
    val nomineeContact: String?,
    val nomineeDob: String?,
    val nomineeGender: String?,
    val nomineeMaritalStatus: String?,
    val nomineeMobile: String?,
    val nomineeAltMobile: String?,
    val nomineeAddress: String?,
    val nomineeAadhaarNumber: String?,
    val nomineeHusbandOrFatherName: String?,
    val nomineeOccupation: String?,
    val nomineeIncomeDetails: String?
)
