/*
 * Keeps one object whose read-only properties are built once, when the object is first touched,
 * and then handed to the collect screens as slot content. Nearly every property wraps a matching
 * Piece function in composableLambdaInstance with a fixed key and tracked = false, and passes the
 * Composer and changed flags through untouched, so the Piece function alone decides what gets
 * drawn. There are two shapes: Function2 for plain slots, and ComposableLambda for slots that take
 * a RowScope receiver, which callers must invoke with the scope as the first argument. The only
 * property built differently is the denomination header row, an ordinary composable lambda that
 * lays out its three column labels directly instead of delegating. No property holds mutable
 * state, and none depends on any other, so their order in the object does not matter.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Centralizes cached Compose lambda instances used by CollectComponents.kt.
 * Each instance is created once, so it is not reallocated on recomposition.
 */
@Suppress("UNCHECKED_CAST")
object CollectPieces {
  // Lambda #1: Function2<Composer, Int, Unit>
  internal val collectionPlanTab: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1841735884,
      tracked = false
  ) { composer: Composer, changed: Int ->
      CollectionPlanTabPiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // Lambda #2: Function2<Composer, Int, Unit>
  internal val verifyTab: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -901937192,
      tracked = false
  ) { composer: Composer, changed: Int ->
      VerifyTabPiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // Lambda #3: Function2<Composer, Int, Unit>
  internal val cashHandoverTab: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 2058551260,
      tracked = false
  ) { composer: Composer, changed: Int ->
      CashHandoverTabPiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // The RowScope lambdas are kept as ComposableLambda: a cast to Function3 fails Kotlin's arity
  // check at run time (a ComposableLambda reports arity 2).
  // Lambda #4: Function3<RowScope, Composer, Int, Unit>
  internal val cancelButton: ComposableLambda = composableLambdaInstance(
      key = -1724302270,
      tracked = false
  ) { it: RowScope, composer: Composer, changed: Int ->
      CancelButtonPiece(it, composer, changed)
  }

  // Lambda #5: Function3<RowScope, Composer, Int, Unit>
  internal val submitButton: ComposableLambda = composableLambdaInstance(
      key = -11211164,
      tracked = false
  ) { it: RowScope, composer: Composer, changed: Int ->
      SubmitButtonPiece(it, composer, changed)
  }

  // Lambda #6: Function2<Composer, Int, Unit>
  internal val cashReceivedLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1051260804,
      tracked = false
  ) { composer: Composer, changed: Int ->
      CashReceivedLabelPiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // Lambda #7: Function3<RowScope, Composer, Int, Unit>
  internal val filtersButton: ComposableLambda = composableLambdaInstance(
      key = 804159723,
      tracked = false
  ) { it: RowScope, composer: Composer, changed: Int ->
      FiltersButtonPiece(it, composer, changed)
  }

  // Lambda #8: Function2<Composer, Int, Unit>
  internal val verifyCentreCollectionTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 425276479,
      tracked = false
  ) { composer: Composer, changed: Int ->
      VerifyCentreCollectionTitlePiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // Lambda #9: Function2<Composer, Int, Unit>
  internal val confirmSubmissionTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1074111480,
      tracked = false
  ) { composer: Composer, changed: Int ->
      ConfirmSubmissionTitlePiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // Lambda #10: Function2<Composer, Int, Unit>
  internal val remarksPlaceholder: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -540323575,
      tracked = false
  ) { composer: Composer, changed: Int ->
      RemarksPlaceholderPiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // Lambda #11: Function2<Composer, Int, Unit>
  internal val addDenominationButton: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1309904319,
      tracked = false
  ) { composer: Composer, changed: Int ->
      AddDenominationButtonPiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // Lambda #12: Function2<Composer, Int, Unit>
  internal val fromDateLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1115994496,
      tracked = false
  ) { composer: Composer, changed: Int ->
      FromDateLabelPiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // Lambda #13: Function2<Composer, Int, Unit>
  internal val toDateLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -1155856640,
      tracked = false
  ) { composer: Composer, changed: Int ->
      ToDateLabelPiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // Lambda #14: Function2<Composer, Int, Unit>
  internal val centreWiseChip: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 713211841,
      tracked = false
  ) { composer: Composer, changed: Int ->
      CentreWiseChipPiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // Lambda #15: Function2<Composer, Int, Unit>
  internal val memberWiseChip: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1127428469,
      tracked = false
  ) { composer: Composer, changed: Int ->
      MemberWiseChipPiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // Lambda #16: Function2<Composer, Int, Unit>
  internal val verifiedChip: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 488009324,
      tracked = false
  ) { composer: Composer, changed: Int ->
      VerifiedChipPiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // Lambda #17: header row of the denomination table
  internal val denominationHeaderRow: @Composable () -> Unit = {
      Row(
          modifier = Modifier
              .fillMaxWidth()
              .padding(horizontal = 12.dp, vertical = 8.dp),
          verticalAlignment = Alignment.CenterVertically
      ) {
          // The three labels share the row width by weight, 4.5 + 3.5 + 4 = 12 parts, measured
          // after the 12 dp horizontal padding on each side. For example, on a row 384 dp wide the
          // inner width is 360 dp, so this label gets 360 × 4.5 / 12 = 135 dp, quantity gets 105
          // dp and subtotal gets 120 dp. Modifier.weight only resolves inside the Row's RowScope,
          // so moving a label out of this Row breaks the call. This label has no textAlign, so it
          // keeps the default start alignment and its text begins at the left padding edge.
          Text(
              "DENOMINATION ⇅",
              modifier = Modifier.weight(4.5f),
              color = Color(0xFF64748B),
              fontSize = 11.sp,
              fontWeight = FontWeight.Bold
          )
          // Quantity is centred inside its 3.5 share, which is about 29% of the inner width. The
          // split is written as literal numbers here and is not shared through a constant. Any row
          // meant to line up under these headers therefore has to use the same 4.5 / 3.5 / 4
          // weights. If it does not, the centred quantity heading drifts away from the values
          // drawn below it.
          Text(
              "QUANTITY ⇅",
              modifier = Modifier.weight(3.5f),
              color = Color(0xFF64748B),
              fontSize = 11.sp,
              fontWeight = FontWeight.Bold,
              textAlign = TextAlign.Center
          )
          // Subtotal is end-aligned, so its last character sits against the right padding edge of
          // the row. That right edge is where end-aligned numbers in a matching row would finish.
          // All three labels repeat the same colour, 11 sp size and bold weight, and this
          // repetition is the only thing that keeps them matching. A change of style therefore has
          // to be made in each of the three Text calls, or the headings will no longer look alike.
          Text(
              "SUBTOTAL ⇅",
              modifier = Modifier.weight(4f),
              color = Color(0xFF64748B),
              fontSize = 11.sp,
              fontWeight = FontWeight.Bold,
              textAlign = TextAlign.End
          )
      }
  }

  // Lambda #18: Function3<RowScope, Composer, Int, Unit>
  internal val applyButton: ComposableLambda = composableLambdaInstance(
      key = -639888902,
      tracked = false
  ) { it: RowScope, composer: Composer, changed: Int ->
      ApplyButtonPiece(it, composer, changed)
  }

  // Lambda #19: Function2<Composer, Int, Unit>
  internal val handoverHistoryHeading: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -2081839107,
      tracked = false
  ) { composer: Composer, changed: Int ->
      HandoverHistoryHeadingPiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // Lambda #20: Function3<RowScope, Composer, Int, Unit>
  internal val resetButton: ComposableLambda = composableLambdaInstance(
      key = -1849068479,
      tracked = false
  ) { it: RowScope, composer: Composer, changed: Int ->
      ResetButtonPiece(it, composer, changed)
  }

  // Lambda #21: Function3<RowScope, Composer, Int, Unit>
  internal val approveButton: ComposableLambda = composableLambdaInstance(
      key = -562955716,
      tracked = false
  ) { it: RowScope, composer: Composer, changed: Int ->
      ApproveButtonPiece(it, composer, changed)
  }

  // Lambda #22: Function2<Composer, Int, Unit>
  internal val pendingHandoversHeading: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = -851122035,
      tracked = false
  ) { composer: Composer, changed: Int ->
      PendingHandoversHeadingPiece(composer, changed)
  } as Function2<Composer, Int, Unit>

  // Lambda #23: Function3<RowScope, Composer, Int, Unit>
  internal val rejectButton: ComposableLambda = composableLambdaInstance(
      key = 1625442459,
      tracked = false
  ) { it: RowScope, composer: Composer, changed: Int ->
      RejectButtonPiece(it, composer, changed)
  }
}
