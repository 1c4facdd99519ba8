package org.cyvolor.shikiapp.screens

import kotlin.jvm.internal.FunctionReferenceImpl
import org.cyvolor.shikiapp.models.viewModels.UserRateViewModel

/**
 * Bound reference to model.onProgress; the signature (J)V means one primitive long parameter.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class UserRateIncrementAction(
    private val model: UserRateViewModel,
) : FunctionReferenceImpl(
    1,
    model,
    UserRateViewModel::class.java,
    "onProgress",
    "onProgress(J)V",
    0,
), Function1<Long, Unit> {
    override fun invoke(id: Long) {
        model.onProgress(id)
    }
}
