package org.cyvolor.shikiapp.screens

import kotlin.jvm.internal.FunctionReferenceImpl
import org.cyvolor.shikiapp.models.ui.UserRate
import org.cyvolor.shikiapp.models.viewModels.UserRateViewModel

/**
 * Bound reference to model.getRate; the name and JVM signature identify that method for equality
 * and reflection.
 */
internal class UserRateGetRateAction(
    private val model: UserRateViewModel,
) : FunctionReferenceImpl(
    1,
    model,
    UserRateViewModel::class.java,
    "getRate",
    "getRate(Lorg/cyvolor/shikiapp/models/ui/UserRate;)V",
    0,
), Function1<UserRate, Unit> {
    override fun invoke(p0: UserRate) {
        model.getRate(p0)
    }
}
