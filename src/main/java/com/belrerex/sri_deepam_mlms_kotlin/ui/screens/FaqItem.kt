package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

/**
 * One question-and-answer entry: a title with its content.
 */
data class FaqItem(
    val title: String,
    val content: String
)
