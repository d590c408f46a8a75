/*
 * Checks a multi-step enrollment form held in Compose MutableState holders, sends one enrollment
 * request, and then uploads each KYC image against the member id the server returns. Control runs
 * in a fixed order: group check, digit-only cleanup and length checks, date conversion,
 * enrollMember, then a sequence of uploadHelper calls. These calls share a per-Uri byte cache and
 * a failure counter. A failed upload inside uploadHelper does not stop the run; it is counted and
 * reported in the success message, while any other exception ends the run through parseError into
 * errorMessage.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import com.belrerex.sri_deepam_mlms_kotlin.data.model.MemberEnrollRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Reads every field from its MutableState at call time and writes results back into errorMessage,
 * successMessage and isSubmitting. Each image Uri passed to uploadHelper is unwrapped with !!
 * outside uploadHelper, so a null one throws into the outer catch rather than being counted as an
 * upload failure.
 */
suspend fun submitEnrollment(
    apiService: ApiService,
    onEnrollmentComplete: () -> Unit,
    selectedGroupId: MutableState<Int?>,
    errorMessage: MutableState<String>,
    isSubmitting: MutableState<Boolean>,
    memberMobile: MutableState<String>,
    aadhaarNumber: MutableState<String>,
    nomineeContact: MutableState<String>,
    nomineeAadhaarNumber: MutableState<String>,
    memberDob: MutableState<String>,
    nomineeDob: MutableState<String>,
    memberName: MutableState<String>,
    memberGender: MutableState<String>,
    memberMaritalStatus: MutableState<String>,
    address: MutableState<String>,
    husbandOrFatherName: MutableState<String>,
    occupation: MutableState<String>,
    incomeDetails: MutableState<String>,
    nomineeName: MutableState<String>,
    nomineeRelation: MutableState<String>,
    nomineeGender: MutableState<String>,
    nomineeMaritalStatus: MutableState<String>,
    aadhaarFrontUri: MutableState<Uri?>,
    context: Context,
    aadhaarBackUri: MutableState<Uri?>,
    altDocType: MutableState<String>,
    altDocNumber: MutableState<String>,
    voterIdFrontUri: MutableState<Uri?>,
    voterIdBackUri: MutableState<Uri?>,
    altDocUri: MutableState<Uri?>,
    smartCardNumber: MutableState<String>,
    smartCardFrontUri: MutableState<Uri?>,
    smartCardBackUri: MutableState<Uri?>,
    memberPhotoUri: MutableState<Uri?>,
    nomineeAadhaarFrontUri: MutableState<Uri?>,
    nomineeAadhaarBackUri: MutableState<Uri?>,
    nomineeAltDocType: MutableState<String>,
    nomineeAltDocNumber: MutableState<String>,
    nomineeVoterIdFrontUri: MutableState<Uri?>,
    nomineeVoterIdBackUri: MutableState<Uri?>,
    nomineeAltDocUri: MutableState<Uri?>,
    nomineeSmartCardSameAsAbove: MutableState<Boolean>,
    nomineeSmartCardFrontUri: MutableState<Uri?>,
    nomineeSmartCardBackUri: MutableState<Uri?>,
    nomineeSmartCardNumber: MutableState<String>,
    nomineePhotoUri: MutableState<Uri?>,
    successMessage: MutableState<String>
) {
    try {
        // A null group id means no group was chosen; the id is widened to Long for the request and
        // the upload calls.
        val gId = selectedGroupId.value?.toLong()
        if (gId == null) {
            errorMessage.value = "Please select a Group in Step 1."
            isSubmitting.value = false
            return
        }

        // Keep only the digits of phone and Aadhaar numbers
        val cleanMobile = memberMobile.value.trim().filter { it.isDigit() }
        // Spaces and separators are dropped before the length checks, so " 12-34 " becomes "1234".
        val cleanAadhaar = aadhaarNumber.value.trim().filter { it.isDigit() }
        val cleanNomineeMobile = nomineeContact.value.trim().filter { it.isDigit() }
        val cleanNomineeAadhaar = nomineeAadhaarNumber.value.trim().filter { it.isDigit() }

        // The checks run in this order and return at the first failure, so only one message shows
        // at a time and nothing is sent to the server.
        if (cleanMobile.length != 10) {
            errorMessage.value = "Member mobile must be exactly 10 digits."
            isSubmitting.value = false
            return
        }
        if (cleanAadhaar.length != 12) {
            errorMessage.value = "Member Aadhaar must be exactly 12 digits."
            isSubmitting.value = false
            return
        }
        if (cleanNomineeMobile.length != 10) {
            errorMessage.value = "Nominee mobile must be exactly 10 digits."
            isSubmitting.value = false
            return
        }
        if (cleanNomineeAadhaar.length != 12) {
            errorMessage.value = "Nominee Aadhaar must be exactly 12 digits."
            isSubmitting.value = false
            return
        }

        // Convert DD-MM-YYYY to YYYY-MM-DD; other formats are passed through trimmed
        fun convertDate(ddmmyyyy: String): String? {
            if (ddmmyyyy.isBlank()) return null
            val parts = ddmmyyyy.trim().split("-")
            return if (parts.size == 3 && parts[0].length == 2 && parts[1].length == 2 && parts[2].length == 4) {
                "${parts[2]}-${parts[1]}-${parts[0]}"
            } else {
                ddmmyyyy.trim()
            }
        }

        val dobPayload = convertDate(memberDob.value)
        val nomineeDobPayload = convertDate(nomineeDob.value)

        // Submit Enrollment Request
        val newMember = MemberEnrollRequest(
            gId,
            memberName.value.trim(),
            dobPayload,
            memberGender.value,
            memberMaritalStatus.value,
            cleanMobile,
            null,
            address.value.trim().takeIf { it.isNotBlank() },
            cleanAadhaar,
            husbandOrFatherName.value.trim().takeIf { it.isNotBlank() },
            occupation.value.trim().takeIf { it.isNotBlank() },
            incomeDetails.value.trim().takeIf { it.isNotBlank() },
            nomineeName.value.trim().takeIf { it.isNotBlank() },
            nomineeRelation.value.trim().takeIf { it.isNotBlank() },
            nomineeContact.value.trim().takeIf { it.isNotBlank() },
            nomineeDobPayload,
            nomineeGender.value,
            nomineeMaritalStatus.value,
            cleanNomineeMobile.takeIf { it.length == 10 },
            null,
            address.value.trim().takeIf { it.isNotBlank() },
            cleanNomineeAadhaar.takeIf { it.length == 12 },
            null,
            "Homemaker",
            null
        )

        // The member is created before any document is sent. If this call throws, no upload runs
        // and the outer catch shows the error.
        val enrolledMember = apiService.enrollMember(newMember)

        // Multipart document uploads
        val enrolledId = enrolledMember.id

        // Cache file bytes per Uri so a file used twice is read only once
        val uriByteCache = mutableMapOf<Uri, ByteArray>()

        // getOrPut reads a Uri's content only on its first request. When the nominee smart card
        // reuses the member's Uris, the second read comes from this map.
        fun getCachedBytes(uri: Uri): ByteArray {
            return uriByteCache.getOrPut(uri) {
                val stream = context.contentResolver.openInputStream(uri)
                    ?: throw Exception("Failed to open file stream")
                val bytes = stream.readBytes()
                stream.close()
                bytes
            }
        }

        // Incremented only by uploadHelper's catch; its final value picks the success message.
        var docUploadFailures = 0

        // Catches every exception from reading, re-encoding or uploading one document, so one bad
        // file does not stop the remaining uploads.
        suspend fun uploadHelper(docType: String, docNumber: String, uri: Uri) {
            try {
                val originalBytes = getCachedBytes(uri)

                // Re-encode as JPEG at quality 70; fall back to the original bytes if decoding fails
                val finalBytes = try {
                    // decodeByteArray returns null for data it cannot decode as an image; the
                    // original bytes are then sent unchanged, still labelled image/jpeg.
                    val bitmap = BitmapFactory.decodeByteArray(originalBytes, 0, originalBytes.size)
                    if (bitmap != null) {
                        val outputStream = ByteArrayOutputStream()
                        // Every decodable image is re-encoded as JPEG at quality 70, whatever its
                        // source format.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)
                        outputStream.toByteArray()
                    } else {
                        originalBytes
                    }
                } catch (e: Exception) {
                    originalBytes
                }

                val requestFile = finalBytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                // The part goes under form field "file". Its filename comes from the lowercased
                // type, so "AADHAAR_FRONT" gives "enroll_aadhaar_front.jpg".
                val part = MultipartBody.Part.createFormData(
                    "file",
                    "enroll_${docType.lowercase()}.jpg",
                    requestFile
                )
                // enrolledId comes from the enrollment response, so every upload attaches to the
                // member just created.
                apiService.uploadKycDocument(enrolledId, docType, docNumber, part)
            } catch (e: Exception) {
                docUploadFailures++
                Log.e("EnrollmentWizard", "Failed to upload $docType for member $enrolledId: ${e.message}")
            }
        }

        // Member documents
        uploadHelper("AADHAAR_FRONT", aadhaarNumber.value.trim(), aadhaarFrontUri.value!!)
        uploadHelper("AADHAAR_BACK", aadhaarNumber.value.trim(), aadhaarBackUri.value!!)

        // A voter ID sends two sides under fixed type names. Any other alternate type sends one
        // image, using altDocType's own value as the document type.
        if (altDocType.value == "VOTER_ID") {
            uploadHelper("VOTER_ID_FRONT", altDocNumber.value.trim(), voterIdFrontUri.value!!)
            uploadHelper("VOTER_ID_BACK", altDocNumber.value.trim(), voterIdBackUri.value!!)
        } else {
            uploadHelper(altDocType.value, altDocNumber.value.trim(), altDocUri.value!!)
        }

        uploadHelper("SMART_CARD_FRONT", smartCardNumber.value.trim(), smartCardFrontUri.value!!)
        uploadHelper("SMART_CARD_BACK", smartCardNumber.value.trim(), smartCardBackUri.value!!)
        // The photo has no document number, so a fixed label is passed in its place.
        uploadHelper("PHOTO", "MEMBER_PHOTO", memberPhotoUri.value!!)

        // Nominee documents
        uploadHelper("NOMINEE_AADHAAR_FRONT", nomineeAadhaarNumber.value.trim(), nomineeAadhaarFrontUri.value!!)
        uploadHelper("NOMINEE_AADHAAR_BACK", nomineeAadhaarNumber.value.trim(), nomineeAadhaarBackUri.value!!)

        if (nomineeAltDocType.value == "VOTER_ID") {
            uploadHelper("NOMINEE_VOTER_ID_FRONT", nomineeAltDocNumber.value.trim(), nomineeVoterIdFrontUri.value!!)
            uploadHelper("NOMINEE_VOTER_ID_BACK", nomineeAltDocNumber.value.trim(), nomineeVoterIdBackUri.value!!)
        } else {
            // A non-voter nominee type is prefixed, so a type value "X" is uploaded as
            // "NOMINEE_X".
            uploadHelper("NOMINEE_${nomineeAltDocType.value}", nomineeAltDocNumber.value.trim(), nomineeAltDocUri.value!!)
        }

        // When same-as-above is set, the member's smart card Uris and number are used; !! applies
        // to whichever Uri is chosen.
        val nomineeSmartFront = (if (nomineeSmartCardSameAsAbove.value) smartCardFrontUri.value else nomineeSmartCardFrontUri.value)!!
        val nomineeSmartBack = (if (nomineeSmartCardSameAsAbove.value) smartCardBackUri.value else nomineeSmartCardBackUri.value)!!
        val nomineeSmartNum = if (nomineeSmartCardSameAsAbove.value) smartCardNumber.value.trim() else nomineeSmartCardNumber.value.trim()

        uploadHelper("NOMINEE_SMART_CARD_FRONT", nomineeSmartNum, nomineeSmartFront)
        uploadHelper("NOMINEE_SMART_CARD_BACK", nomineeSmartNum, nomineeSmartBack)
        uploadHelper("NOMINEE_PHOTO", "NOMINEE_PHOTO", nomineePhotoUri.value!!)

        // For example, two failed uploads give "Member enrolled successfully! (2 KYC proofs
        // pending upload in profile)".
        if (docUploadFailures == 0) {
            successMessage.value = "Member enrolled and documents uploaded successfully!"
        } else {
            successMessage.value = "Member enrolled successfully! ($docUploadFailures KYC proofs pending upload in profile)"
        }
        // Waits 1200 ms after the success message is set and before onEnrollmentComplete runs, so
        // the message stays on screen for that time.
        delay(1200)
        onEnrollmentComplete()

    } catch (e: Exception) {
        // parseError turns the exception into the text shown to the user; successMessage is left
        // as it was.
        errorMessage.value = parseError(e)
    } finally {
        // Runs on every exit, including the early validation returns, so the submitting flag never
        // stays set.
        isSubmitting.value = false
    }
}
