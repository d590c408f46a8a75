package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

/**
 * One question-and-answer entry: a title with its answer.
 */
data class FaqItem(
    val title: String,
    val answer: String
)
