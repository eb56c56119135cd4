package de.obvolor.radioapplication.features

import androidx.activity.ComponentActivity
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope

/** Host of the phone screens; it has no route in the TV program and nothing starts it. */
class RadioActivity : ComponentActivity(), AndroidScopeComponent {
    /**
     * Screen scopes link to this scope when hosted here and resolve activity-scoped definitions
     * from it.
     */
    override val scope: Scope by activityScope()
}
