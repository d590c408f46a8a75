// Part of the stand-in for the app's REST server (tests and local runs only).
// Member enrollment (POST members), computed from State. The KYC proofs that follow it go to
// POST members/{id}/kyc/documents in Api.kt, which keeps each file and serves it back.
package stubs.backend

import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeParseException

// The fields of the app's MemberEnrollRequest that a member record keeps; all nullable so a
// missing value is refused with 400.
private class MemberEnrollRequest(
    val groupId: Long? = null, val name: String? = null, val dob: String? = null, val gender: String? = null,
    val maritalStatus: String? = null, val mobile: String? = null, val address: String? = null,
    val aadhaarNumber: String? = null, val husbandOrFatherName: String? = null, val occupation: String? = null,
    val nomineeName: String? = null, val nomineeRelation: String? = null
)

fun enrollmentRoutes(s: State): List<Route> = listOf(
    Route("POST", "members") { c ->
        val req = c.json(MemberEnrollRequest::class.java)
        val group = s.group(req.groupId?.toInt()) ?: throw ApiError(400, "Group not found: ${req.groupId}")
        val centre = s.centre(group.centreId) ?: throw ApiError(400, "Centre of group ${group.id} not found")
        val branch = s.branch(centre.branchId) ?: throw ApiError(400, "Branch of centre ${centre.id} not found")
        if (req.name.isNullOrBlank()) throw ApiError(400, "Member name is required")
        if (req.mobile?.matches(Regex("\\d{10}")) != true) throw ApiError(400, "Mobile must be 10 digits")
        if (req.aadhaarNumber?.matches(Regex("\\d{12}")) != true) throw ApiError(400, "Aadhaar number must be 12 digits")
        val dob = req.dob?.let {
            try { LocalDate.parse(it) } catch (e: DateTimeParseException) { throw ApiError(400, "Invalid dob (expected yyyy-MM-dd): $it") }
        }
        val member = Member(
            id = (s.members.maxOfOrNull { it.id } ?: 0) + 1, name = req.name.trim(),
            memberCode = "%s-M%04d".format(branch.code, s.members.count { it.branchId == branch.id } + 1),
            age = dob?.let { Period.between(it, LocalDate.now()).years }, dob = dob?.toString(),
            gender = req.gender, maritalStatus = req.maritalStatus, husbandOrFatherName = req.husbandOrFatherName,
            mobile = req.mobile, address = req.address, occupation = req.occupation, nomineeName = req.nomineeName,
            nomineeRelation = req.nomineeRelation, status = "PENDING_KYC", branchId = branch.id, centreId = centre.id,
            groupId = group.id, aadhaarNumber = req.aadhaarNumber
        )
        s.members.add(member)
        s.audit(c.username, "ENROLL_MEMBER", "MEMBER", member.id.toLong(), "Enrolled ${member.name} (${member.memberCode}) in group ${group.id}")
        s.viewMember(member)
    },
)
