package org.cyvolor.shikiapp.screens

import kotlin.jvm.internal.FunctionReferenceImpl
import org.cyvolor.shikiapp.models.viewModels.UserRateViewModel

/**
 * Bound reference to model.increment; the signature (J)V means one primitive long parameter.
 */
internal class UserRateIncrementAction(
    private val model: UserRateViewModel,
) : FunctionReferenceImpl(
    1,
    model,
    UserRateViewModel::class.java,
    "increment",
    "increment(J)V",
    0,
), Function1<Long, Unit> {
    override fun invoke(p0: Long) {
        model.increment(p0)
    }
}
