package org.cyvolor.shikiapp.screens

import kotlin.jvm.internal.FunctionReferenceImpl
import org.cyvolor.shikiapp.models.ui.UserRate
import org.cyvolor.shikiapp.models.viewModels.UserRateViewModel

/**
 * Bound reference to model.onRateClick; the name and JVM signature identify that method for equality
 * and reflection.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class UserRateGetRateAction(
    private val model: UserRateViewModel,
) : FunctionReferenceImpl(
    1,
    model,
    UserRateViewModel::class.java,
    "onRateClick",
    "onRateClick(Lorg/cyvolor/shikiapp/models/ui/UserRate;)V",
    0,
), Function1<UserRate, Unit> {
    override fun invoke(rate: UserRate) {
        model.onRateClick(rate)
    }
}
