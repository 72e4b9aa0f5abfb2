package solmetor

import androidx.work.impl.constraints.controllers.BaseConstraintController as ConstraintController

/**
 * Отображение контроллера ограничений в простое имя его класса.
 */
internal object SimpleNameMapper : Function1<ConstraintController<*>, String> {
    override fun invoke(
        controller: ConstraintController<*>
    ): String {
        // Uses the runtime class, so a subclass reports its own name rather than
        // ConstraintController.
        return controller::class.java.simpleName
    }
}
