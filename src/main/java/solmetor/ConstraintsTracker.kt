package solmetor

import androidx.work.impl.constraints.controllers.ConstraintController

/** The constraint controllers whose states [TrackerSetup] combines for one WorkSpec. */
class ConstraintsTracker(val controllers: List<ConstraintController>)
