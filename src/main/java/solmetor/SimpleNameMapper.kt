package solmetor

import androidx.work.impl.constraints.controllers.BaseConstraintController

/**
 * Отображение контроллера ограничений в простое имя его класса.
 */
internal object SimpleNameMapper : Function1<BaseConstraintController<*>, String> {
    override fun invoke(
        controller: BaseConstraintController<*>
    ): String {
        // Uses the runtime class, so a subclass reports its own name rather than
        // BaseConstraintController.
        return controller::class.java.simpleName
    }
}
