/*
 * Hosts a multi-step on-screen purchase flow for one offer id as a dialog, swapping the child
 * fragment in its content area whenever the shared controller reports a new step. newInstance puts
 * the offer id in the arguments. onCreate injects dependencies, reads the id and gets the
 * controller from an activity-scoped ViewModelProvider keyed by that id. onViewCreated binds the
 * header, dismisses on close or completed-transaction events, and subscribes to steps. Each step
 * either shows the spinner, replaces the content fragment and rebinds the footer's step view
 * model, or asks the BUP step for confirmation.
 */
package ca.evtara.fiberemote.osp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import butterknife.BindView

import ca.evtara.fiberemote.core.Executable
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseFlowUseCase
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepViewModelImpl
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseViewModelController
import ca.evtara.fiberemote.databinding.OnScreenPurchaseFlowDialogBinding
import ca.evtara.fiberemote.dynamic.dialog.BaseDialogFragment
import ca.evtara.fiberemote.dynamic.dialog.MetaDialogHeaderView
import ca.evtara.fiberemote.injection.component.FragmentComponent
import ca.evtara.fiberemote.main.BaseFibeActivity
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class OnScreenPurchaseFlowDialogFragment: BaseDialogFragment() {

    private lateinit var binding: OnScreenPurchaseFlowDialogBinding
    /**
     * Set only from the arguments in onCreate, then used both as the view model key and as the
     * argument for every step fragment.
     */
    private lateinit var offerId: String
    /**
     * The controller sits in an activity-scoped ViewModel, so any fragment that asks the
     * activity's provider with the same key gets the same instance, and it is retained across
     * configuration changes.
     */
    private lateinit var ospViewModelController: OnScreenPurchaseViewModelController

    /**
     * Stays hidden until the controller emits a header, and the ERROR step hides it again.
     */
    @BindView(R.id.dialog_header)
    lateinit var header: MetaDialogHeaderView

    @BindView(R.id.dialog_content)
    lateinit var content: View

    @BindView(R.id.footer)
    lateinit var footer: View

    /**
     * Shown only for LOADING; showFragment hides it and shows the footer.
     */
    @BindView(R.id.activity_indicator)
    lateinit var activityIndicator: View

    companion object {
        private const val ARGS_OFFER_ID_KEY: String = "ARGS_OFFER_ID_KEY"

        @JvmStatic
        fun newInstance(key: String): OnScreenPurchaseFlowDialogFragment {
            return OnScreenPurchaseFlowDialogFragment().apply {
                val args = Bundle().apply {
                    putString(ARGS_OFFER_ID_KEY, key);
                }
                arguments = args;
            };
        }
    }

    /**
     * Injection runs before super.onCreate so injected members are already set when the base
     * class's onCreate runs. The cast throws if the hosting activity is not a BaseFibeActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val activity = activity as BaseFibeActivity
        val fragmentComponent = activity.getComponent().fragmentComponentBuilder().build()
        setupComponent(fragmentComponent)

        super.onCreate(savedInstanceState)

        // Throws if the fragment was built without newInstance, since the key would be absent.
        offerId = requireArguments().getString(ARGS_OFFER_ID_KEY)!!

        // Using the offer id as the key gives one controller per offer within the activity, so
        // reopening the same offer reuses its existing state.
        ospViewModelController = ViewModelProvider(requireActivity())
                .get(offerId, AndroidOnScreenPurchaseControllerViewModel::class.java)
                .controllerViewModel
        // setStyle must be called before the dialog is created, which is why it lives in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.TranslucentDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.on_screen_purchase_flow_dialog, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)
        // The header's close button gets a callback that simply dismisses the dialog.
        ospViewModelController.getOfferDialogHeader(createCloseDialogCallback()).subscribeWithChildSubscriptionManager(subscriptionManager) { dialogHeader, childSubscriptionManager ->
            header.bindTo(dialogHeader, childSubscriptionManager)
            header.visibility = View.VISIBLE
        }

        // Either event ends the flow by dismissing the dialog.
        ospViewModelController.shouldCloseEvent().subscribe(subscriptionManager) { dismiss() }
        ospViewModelController.transactionCompletedEvent().subscribe(subscriptionManager) { dismiss() }

        ViewCompat.setAccessibilityDelegate(binding.footer.nextButton, object : AccessibilityDelegateCompat() {
            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    // Clear the accessibility focus from the button once it is clicked
                    host.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null)
                }
                // Delegating to super means the click itself still runs after the focus has been
                // cleared.
                return super.performAccessibilityAction(host, action, args)
            }
        })
        createFragmentFromStep(subscriptionManager)
    }

    private fun hideHeaderView() {
        header.visibility = View.GONE
    }
    private fun createCloseDialogCallback(): Executable.Callback<MetaButton> {
        return Executable.Callback { dismiss() };
    }

    private fun createFragmentFromStep(subscriptionManager: SCRATCHSubscriptionManager) {

        // Step emissions are moved to the UI thread because the handlers change view visibility
        // and commit fragment transactions.
        val observer = ospViewModelController.step().observeOn(UiThreadDispatchQueue.newInstance())
        observer.subscribe(subscriptionManager) { step ->
            when(step) {
                // The content fragment is left in place, and only the spinner and the footer
                // visibility change.
                OnScreenPurchaseFlowUseCase.Step.LOADING -> startActivityIndicator()
                OnScreenPurchaseFlowUseCase.Step.ADD_PACKAGE -> {
                    showFragment(OnScreenPurchaseAddPackageFragment.newInstance(offerId),
                            subscriptionManager,
                            ospViewModelController.getAddPackageStepViewModel());
                }
                // This step is paired with the add-package step view model, not a seasonal one.
                OnScreenPurchaseFlowUseCase.Step.ADD_SEASONAL_PROGRAMMING -> {
                    showFragment(OnScreenPurchaseAddSeasonalProgrammingFragment.newInstance(offerId),
                            subscriptionManager,
                            ospViewModelController.getAddPackageStepViewModel());
                }
                OnScreenPurchaseFlowUseCase.Step.SEASONAL_PROGRAMMING_INFO -> {
                    showFragment(OnScreenPurchaseSeasonalProgrammingInformationFragment.newInstance(offerId),
                            subscriptionManager,
                            ospViewModelController.getSeasonalInfoStepViewModel());
                }
                OnScreenPurchaseFlowUseCase.Step.CONFIRMATION -> {
                    showFragment(OnScreenPurchaseConfirmationFragment.newInstance(offerId),
                            subscriptionManager,
                            ospViewModelController.getConfirmationStepViewModel());
                }
                // No fragment is swapped here; the current content and footer stay as they were
                // while confirmation is requested.
                OnScreenPurchaseFlowUseCase.Step.BUP -> {
                    ospViewModelController.getBUPStepViewModel().askConfirmation(subscriptionManager);
                }
                // The header is hidden first, and only a new header emission from the controller
                // makes it visible again.
                OnScreenPurchaseFlowUseCase.Step.ERROR -> {
                    hideHeaderView();
                    showFragment(OnScreenPurchaseErrorFragment.newInstance(offerId),
                            subscriptionManager,
                            ospViewModelController.getErrorStepViewModel());
                }
                // Nothing changes on screen; dismissal comes later through
                // transactionCompletedEvent.
                OnScreenPurchaseFlowUseCase.Step.TRANSACTION_PENDING -> {}
                else -> error("Unexpected value: $step")
            }
        }
    }

    private fun startActivityIndicator() {
        activityIndicator.visibility = View.VISIBLE
        footer.visibility = View.GONE
    }

    private fun showFragment(fragment: Fragment, subscriptionManager: SCRATCHSubscriptionManager, viewModel: OnScreenPurchaseStepViewModelImpl) {
        activityIndicator.visibility = View.GONE
        footer.visibility = View.VISIBLE

        // The footer's data binding reads the step view model and subscription manager, so these
        // must be set together with the new fragment.
        binding.stepViewModel = viewModel
        binding.subscriptionManager = subscriptionManager
        // commitAllowingStateLoss lets a step change that arrives after the state is saved still
        // replace the content, at the cost of the change possibly being lost on restore.
        childFragmentManager.beginTransaction().replace(R.id.dialog_content, fragment).commitAllowingStateLoss()
    }

    /**
     * Called from onCreate before super.onCreate, with a component built from the activity's
     * component.
     */
    fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }

}
