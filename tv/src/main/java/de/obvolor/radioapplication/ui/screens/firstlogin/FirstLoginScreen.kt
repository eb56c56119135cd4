/*
 * Shows the first-login screen: an icon, a headline, bullet points from a string array, a register
 * button, a login link and a close button. The screen holds no logic of its own. It renders the
 * given state and reports user input through the action callback. Navigation is driven by that
 * state: it happens when login status turns true, or when a NavigateToNext event arrives, which is
 * then acknowledged back to the caller.
 */
package de.obvolor.radioapplication.ui.screens.firstlogin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.BigCircleIcon
import de.obvolor.radioapplication.ui.components.ButtonClose
import de.obvolor.radioapplication.ui.components.TexBullet
import de.obvolor.radioapplication.ui.components.TextTitle
import de.obvolor.radioapplication.ui.components.atoms.login.LoginLink
import de.obvolor.radioapplication.ui.components.atoms.register.RegisterButton
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl
import de.obvolor.radioapplication.ui.screens.firstlogin.FirstLoginViewModel.Actions
import de.obvolor.radioapplication.ui.screens.firstlogin.FirstLoginViewModel.Event
import de.obvolor.radioapplication.ui.theme.RadioTheme
import de.obvolor.radioapplication.ui.theme.LocalSettings as localSettings
import de.obvolor.radioapplication.utils.SetSystemColors

/**
 * Previews only the theme at 100 by 1000 dp in non-TV mode, with an empty body.
 */
@Preview(device = "spec:shape=Normal,width=100,unit=dp,height=1000,dpi=480")
@Composable
fun FirstLoginScreenPreview() {
   RadioTheme(windowSize = DpSize(100.dp, 1000.dp), isTv = false) {
   }
}


@Composable
fun FirstLoginScreen(
   navigate: (RadioNavigationImpl.Destination) -> Unit, state: FirstLoginViewModel.State, action: (Actions) -> Unit
) {

   // Tints the system bars with the same primaryContainer colour the Box below paints, so bars and
   // background match.
   SetSystemColors(MaterialTheme.colorScheme.primaryContainer)

   // Keyed on the Boolean, so the effect restarts only when login status flips. It navigates when
   // the status is true, including on first composition if the user is already logged in.
   LaunchedEffect(state.isLogged()) {
      if (state.isLogged()) {
         navigate(RadioNavigationImpl.Destination.ToNext)
      }
   }

   // Restarts whenever the event value changes. After navigating, it sends OnEventFired to
   // acknowledge the one-shot event.
   LaunchedEffect(state.event) {
      when (state.event) {
         Event.None -> {}
         Event.NavigateToNext -> {
            navigate(RadioNavigationImpl.Destination.ToNext)
            action(Actions.OnEventFired)
         }
      }
   }

   Box(
      modifier = Modifier
         .background(MaterialTheme.colorScheme.primaryContainer)
         .fillMaxSize()
         .systemBarsPadding()
   ) {
      /**
       * layout
       */
      // wider screens get more padding and an intrinsic-width column
      val localSettings = localSettings.current
      // For example, a width of 600 dp gives 24 dp padding and a column as wide as its widest
      // child. A width of 400 dp gives 16 dp padding and full width.
      val enoughSpace = localSettings.width > 500.dp
      val horizontalPadding = if (enoughSpace) 24.dp else 16.dp

      // Remembered, so the scroll position survives recomposition.
      val scrollState = rememberScrollState()

      // The horizontal padding is applied before verticalScroll and stays fixed. The 36 dp
      // vertical padding comes after it, so it lies inside the scrolled content and scrolls with
      // it.
      Column(
         modifier = Modifier
            .align(Alignment.Center)
            .padding(horizontal = horizontalPadding)
            .wrapContentHeight()
            .verticalScroll(scrollState)
            .then(if (enoughSpace) Modifier.width(IntrinsicSize.Max) else Modifier.fillMaxWidth())
            .padding(vertical = 36.dp),
         verticalArrangement = Arrangement.Center,
         horizontalAlignment = Alignment.CenterHorizontally,
      ) {
         //icon
         BigCircleIcon(iconPainter = painterResource(R.drawable.ic_user))

         //headline
         TextTitle(Modifier.padding(top = 40.dp, bottom = 8.dp), stringResource(R.string.login_headline))

         //list
         Column(
            Modifier
               .width(IntrinsicSize.Max)
               .padding(top = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
         ) {
            // Adds one bullet per array entry; an empty array leaves this column empty. Each
            // bullet reuses the screen's horizontal padding at both ends.
            stringArrayResource(R.array.login_bullet_points).forEach {
               TexBullet(it, modifier = Modifier.padding(start = horizontalPadding, top = 12.dp, end = horizontalPadding))
            }
         }

         //buttons
         RegisterButton(Modifier.fillMaxWidth().padding(top = 32.dp))
         // This has no fillMaxWidth, so the column's horizontal alignment centres it.
         LoginLink(Modifier.padding(top = 16.dp))
      }

      /**
       * top buttons
       */
      ButtonClose(Modifier.align(Alignment.TopEnd).padding(top = 8.dp, end = 8.dp), {
         // Declared after the column, so it draws on top at the top-end corner. It only sends
         // OnSkipPressed and does not navigate itself.
         action(Actions.OnSkipPressed)
      })
   }

}
