/*
 * Hosts an on-screen purchase flow for one offer on TV. newIntent packs the offer id and a
 * media-player flag into extras, and showContent reads them back, builds a view model controller
 * for that offer and wires up its events. Each step the controller emits is handled on the UI
 * thread and becomes a fragment swap in the content container, a confirmation request or a loading
 * state. The close event finishes the activity; the transaction-completed event finishes it and
 * may also expand the injected media player.
 */
package ca.evtara.fiberemote.tv.osp

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory
import ca.evtara.fiberemote.core.media.player.MediaPlayer
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseFlowUseCase
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseViewModelController
import ca.evtara.fiberemote.injection.component.ActivityTvComponent
import ca.evtara.fiberemote.tv.BaseTvActivity
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

import javax.inject.Inject

class OnScreenPurchaseFlowTvActivity : BaseTvActivity() {

    @JvmField
    @Inject
    var viewModelControllerFactory: ViewModelControllerFactory? = null

    @Inject
    lateinit var mediaPlayer: MediaPlayer

    companion object {
        @JvmStatic
        fun newIntent(context: Context, offerId: String, shouldExpandMediaPlayer: Boolean): Intent {
            return Intent(context, OnScreenPurchaseFlowTvActivity::class.java).apply {
                putExtra("osp.offerId", offerId)
                putExtra("should.expand.mediaPlayer", shouldExpandMediaPlayer)
            }
        }
    }

    override fun getContentLayout() = R.layout.activity_tv_on_screen_purchase_purchase_flow

    override fun setupComponent(component: ActivityTvComponent) {
        component.inject(this)
    }

    override fun showContent(subscriptionManager: SCRATCHSubscriptionManager) {
        // Both extras are read as Serializable and then cast, so an intent not built by newIntent
        // that lacks either extra makes the cast throw.
        val ospOfferId = intent.getSerializableExtra("osp.offerId") as String
        val shouldExpandMediaPlayer = intent.getSerializableExtra("should.expand.mediaPlayer") as Boolean
        // Nothing is shown until the factory has been injected
        val controllerFactory = viewModelControllerFactory ?: return
        val viewModelController: OnScreenPurchaseViewModelController = controllerFactory.createOnScreenPurchaseViewModelController(ospOfferId)

        createFragmentFromStep(viewModelController, ospOfferId, subscriptionManager)

        viewModelController.shouldCloseEvent().subscribe(subscriptionManager) { finish() }
        viewModelController.transactionCompletedEvent().subscribe(subscriptionManager) {
            finish()
            // Expansion needs both a true event value and the flag from the intent; for example, a
            // true event with the flag false only closes the activity.
            if (it && shouldExpandMediaPlayer) {
                mediaPlayer.expand()
            }
        }

        // This call comes last, so the step, close and completion handlers are already subscribed
        // when the flow begins.
        viewModelController.startOnScreenPurchaseFlow()
    }

    private fun createFragmentFromStep(purchaseFlowController: OnScreenPurchaseViewModelController, ospOfferId: String, subscriptionManager: SCRATCHSubscriptionManager) {
        purchaseFlowController
                .step()
                .observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager) {
            when (it) {
                OnScreenPurchaseFlowUseCase.Step.ADD_PACKAGE -> showFragment(OnScreenPurchaseAddPackageTvFragment.newInstance(ospOfferId))
                OnScreenPurchaseFlowUseCase.Step.ADD_SEASONAL_PROGRAMMING -> showFragment(OnScreenPurchaseAddSeasonalProgrammingTvFragment.newInstance(ospOfferId))
                OnScreenPurchaseFlowUseCase.Step.SEASONAL_PROGRAMMING_INFO -> showFragment(OnScreenPurchaseSeasonalProgrammingInformationTVFragment.newInstance(ospOfferId))
                OnScreenPurchaseFlowUseCase.Step.CONFIRMATION -> showFragment(OnScreenPurchaseConfirmationTvFragment.newInstance(ospOfferId))
                OnScreenPurchaseFlowUseCase.Step.ERROR -> showFragment(OnScreenPurchaseErrorTvFragment.newInstance(ospOfferId))
                // The BUP step shows no fragment; it hands confirmation to the controller's BUP
                // step view model, tied to the same subscription manager.
                OnScreenPurchaseFlowUseCase.Step.BUP -> purchaseFlowController.bupStepViewModel.askConfirmation(subscriptionManager)
                OnScreenPurchaseFlowUseCase.Step.LOADING -> showLoading()
                // A pending transaction leaves the current screen as it is.
                OnScreenPurchaseFlowUseCase.Step.TRANSACTION_PENDING -> {
                }
                else -> throw IllegalStateException("Unexpected value: $it")
            }
        }
    }

    private fun showFragment(fragment: Fragment) {
        // commitAllowingStateLoss lets a step that arrives after the activity state is saved still
        // commit instead of throwing, though the swap may then be lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.content_fragment_container, fragment).commitAllowingStateLoss()
        showContent()
    }
}
