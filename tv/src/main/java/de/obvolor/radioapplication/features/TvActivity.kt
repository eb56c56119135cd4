/*
 * Hosts the TV user interface: the activity draws edge to edge, sizes the theme from the current
 * window bounds and runs a Compose navigation graph that starts at the splash route. Screens ask
 * for navigation by passing a Destination to one callback, which turns each case into a route
 * push, a pop or finishing the activity. The splash, home and Usercentrics routes each get or
 * create a named Koin scope, link it to the activity's scope, close it when the entry leaves
 * composition and take their view model from it. Activity start and stop are forwarded to
 * TvViewModel as actions.
 */
package de.obvolor.radioapplication.features

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.window.layout.WindowMetricsCalculator
import de.obvolor.radioapplication.ui.theme.RadioTheme
import de.obvolor.radioapplication.ui.tvScreens.home.HomeTvScreen
import de.obvolor.radioapplication.ui.tvScreens.home.HomeTvViewModel
import de.obvolor.radioapplication.ui.tvScreens.splash.SplashScreenTv
import de.obvolor.radioapplication.ui.tvScreens.splash.SplashTvViewModel
import de.obvolor.radioapplication.ui.tvScreens.usercentrics.UsercentricsTvScreen
import de.obvolor.radioapplication.ui.tvScreens.usercentrics.UsercentricsTvViewModel
import de.obvolor.radioapplication.utils.SetSystemColors
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.compose.koinViewModel
import org.koin.androidx.scope.activityScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.compose.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class TvActivity : AppCompatActivity(), AndroidScopeComponent {

    /**
     * Koin scope bound to this activity's lifecycle; the per-route scopes link to it so bindings
     * they lack are looked up here.
     */
    override val scope: Scope by activityScope()
    private val viewModel: TvViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing false lets content draw behind the system bars; SetSystemColors below tints them
        // to match the theme.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {

            val context = LocalContext.current

            // Bounds are in pixels; they are converted to a dp size with the current density
            // before being handed to RadioTheme.
            val windowMetrics = WindowMetricsCalculator.getOrCreate()
                .computeCurrentWindowMetrics(this)

            val density = LocalDensity.current

            RadioTheme(
                windowSize = with(density) { windowMetrics.bounds.toComposeRect().size.toDpSize() },
                isTv = true
            ) {

                SetSystemColors(MaterialTheme.colorScheme.primaryContainer)

                val navController = rememberNavController()

                // Single navigation callback given to every screen, so screens never touch
                // navController directly.
                val destination: (Destination) -> Unit = { dest ->

                    when(dest) {
                        Destination.ToBack -> {
                            // Nothing left to go back to: leave the app
                            if (navController.previousBackStackEntry == null) {
                                (context as Activity).finish()
                            } else {
                                // Otherwise the top entry is removed, returning to whatever screen
                                // pushed it.
                                navController.popBackStack()
                            }
                        }
                        // Clearing the whole graph inclusively leaves HomeTv as the only entry, so
                        // splash cannot be returned to and a later ToBack from home finishes the
                        // activity.
                        Destination.ToHome -> navController.navigate("HomeTv") {
                            popUpTo(navController.graph.id) {
                                inclusive = true
                            }
                        }
                        is Destination.ToPlayer -> navController.navigate("PlayerTv/${dest.uid}")
                        Destination.ToUsercentrics -> navController.navigate("UsercentricsTv")
                    }

                }

                // Transitions are switched off by default; only HomeTv (pop enter) and PlayerTv
                // (pop exit) set their own.
                NavHost(
                    navController = navController,
                    startDestination = "SplashTv",
                    modifier = Modifier.fillMaxSize(),
                    enterTransition = { EnterTransition.None },
                    exitTransition = { ExitTransition.None }
                ) {
                    navSplashTv(destination)
                    navHomeTv(destination)
                    // Also gets navController, because its completion handler inspects the
                    // previous back stack entry.
                    navUsercentrics(destination, navController)
                    navPlayerTv()
                }
            }
        }
    }

    /**
     * Every navigation request a screen can make; ToPlayer carries the id that becomes the
     * PlayerTv route argument.
     */
    sealed class Destination {
        data object ToBack : Destination()
        data object ToHome : Destination()
        data class ToPlayer(val uid: String) : Destination()
        data object ToUsercentrics : Destination()
    }

    override fun onStart() {
        super.onStart()
        viewModel.action(TvViewModel.Actions.OnStart)
    }

    override fun onStop() {
        // The view model is told before super.onStop runs.
        viewModel.action(TvViewModel.Actions.OnStop)
        super.onStop()
    }

    private fun NavGraphBuilder.navSplashTv(destination: (Destination) -> Unit) {

        composable(
            route = "SplashTv"
        ) {

            val koin = getKoin()

            // A fixed id means getOrCreateScope hands back the same scope while it stays open,
            // instead of creating a second one on recomposition.
            val scopeId = "splashTv"

            val scope = koin.getOrCreateScope(
                scopeId = scopeId,
                qualifier = named("splashTvScope")
            )

            val context = LocalContext.current

            // Linking lets the route scope resolve activity-level bindings; any host other than
            // these two activities throws, so this route needs one of them as its context.
            scope.linkTo(
                when (context) {
                    is RadioActivity -> context.scope
                    is TvActivity -> context.scope
                    else -> throw Exception("Unknown Activity")
                }
            )

            // Closing the scope when the entry leaves composition means the next visit to this
            // route builds a fresh scope and fresh dependencies.
            DisposableEffect(Unit) {
                onDispose { scope.close() }
            }

            // The view model is resolved from the route scope, so it can receive the dependencies
            // declared for splashTvScope.
            val viewModel = koinViewModel<SplashTvViewModel>(scope = scope)

            SplashScreenTv(
                navigate = destination,
                state = viewModel.state.collectAsStateWithLifecycle().value,
                action = viewModel.action
            )

        }

    }

    private fun NavGraphBuilder.navHomeTv(destination: (Destination) -> Unit) {
        // Fades home back in over 1600 ms when it is shown again by popping the screen above it,
        // for example returning from the player.
        composable(
            route = "HomeTv",
            popEnterTransition = {
                fadeIn(animationSpec = tween(1600), initialAlpha = 0f)
            }
        ) {

            val koin = getKoin()

            val scopeId = "homeTv"

            // Same scope pattern as the splash route, keyed by its own id and qualifier.
            val scope = koin.getOrCreateScope(
                scopeId = scopeId,
                qualifier = named("homeTvScope")
            )

            val context = LocalContext.current

            scope.linkTo(
                when (context) {
                    is RadioActivity -> context.scope
                    is TvActivity -> context.scope
                    else -> throw Exception("Unknown Activity")
                }
            )

            DisposableEffect(Unit) {
                onDispose { scope.close() }
            }

            val viewModel = koinViewModel<HomeTvViewModel>(scope = scope)

            HomeTvScreen(
                navigate = destination,
                state = viewModel.state.collectAsStateWithLifecycle().value,
                action = viewModel.action
            )

        }
    }

    private fun NavGraphBuilder.navUsercentrics(
        navigate: (Destination) -> Unit,
        navController: NavHostController
    ) {
        composable(
            route = "UsercentricsTv",
        ) {
            val koin = getKoin()

            val scopeId = "usercentricsTv"

            // Same scope pattern as the splash route, keyed by its own id and qualifier.
            val scope = koin.getOrCreateScope(
                scopeId = scopeId,
                qualifier = named("usercentricsTvScope")
            )

            val context = LocalContext.current

            scope.linkTo(
                when (context) {
                    is RadioActivity -> context.scope
                    is TvActivity -> context.scope
                    else -> throw Exception("Unknown Activity")
                }
            )

            DisposableEffect(Unit) {
                onDispose { scope.close() }
            }

            val viewModel = koinViewModel<UsercentricsTvViewModel>(scope = scope)

            // Where to go after consent depends on who opened this screen: coming from SplashTv
            // clears the stack to home, coming from HomeTv just pops back; any other previous
            // route, or none, leaves navigation unchanged.
            UsercentricsTvScreen(
                onDone = {

                    val previousDestination = navController.previousBackStackEntry?.destination?.route

                    if (previousDestination == "SplashTv") navigate(Destination.ToHome)
                    else if (previousDestination == "HomeTv") navigate(Destination.ToBack)
                },
                state = viewModel.state.collectAsStateWithLifecycle().value,
                action = viewModel.action
            )


        }

    }

    /**
     * Route with one string argument; ToPlayer("abc") navigates to "PlayerTv/abc", and ARG_ID is
     * "abc" for the screen that playerTvDestination renders. Leaving by pop fades it out over 400
     * ms.
     */
    private fun NavGraphBuilder.navPlayerTv() {
        composable(
            route = "PlayerTv/{ARG_ID}",
            arguments = listOf(
                navArgument("ARG_ID") { type = NavType.StringType }
            ),
            popExitTransition = {
                fadeOut(
                    animationSpec = tween(400),
                    targetAlpha = 0f
                )
            },
            content = playerTvDestination
        )
    }
}
