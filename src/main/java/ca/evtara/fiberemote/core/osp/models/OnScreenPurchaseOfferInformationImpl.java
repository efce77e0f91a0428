/*
 * Holds one on-screen purchase offer's name, price, payment count, seasonal flag, disclaimers and
 * included channels as a mutable value object. Instances come from the nested Builder or from code
 * in this package that calls the setters directly. Afterwards, applyDefaults fills any of the four
 * required reference fields that are still null, and validateNonnull rejects any that remain null.
 * Equality and hashing read all six properties through the accessors.
 */
package ca.evtara.fiberemote.core.osp.models;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnScreenPurchaseOfferInformationImpl implements OnScreenPurchaseOfferInformation {

    String name;
    String price;
    /**
     * Boxed so an absent payment count stays null; neither applyDefaults nor validateNonnull
     * touches it, so readers must handle null.
     */
    Integer payments;
    boolean seasonal;
    String disclaimers;
    /**
     * Holds whatever list reference the setter receives; the Builder installs a freshly copied
     * list on each add.
     */
    List<OnScreenPurchaseChannel> includedChannels;

    /**
     * Package-private, so code outside this package obtains instances through builder().
     */
    OnScreenPurchaseOfferInformationImpl() {
        // Nothing
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class rather than instanceof, so another implementation
        // of the interface holding equal values is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        OnScreenPurchaseOfferInformation that = (OnScreenPurchaseOfferInformation) o;

        // Each nullable property matches when both sides are null, otherwise by equals; for
        // includedChannels that is List.equals, which compares elements in order.
        if (name() != null ? !name().equals(that.name()) : that.name() != null) return false;
        if (price() != null ? !price().equals(that.price()) : that.price() != null) return false;
        if (payments() != null ? !payments().equals(that.payments()) : that.payments() != null) return false;
        if (seasonal() != that.seasonal()) return false;
        if (disclaimers() != null ? !disclaimers().equals(that.disclaimers()) : that.disclaimers() != null) return false;
        if (includedChannels() != null ? !includedChannels().equals(that.includedChannels()) : that.includedChannels() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same six properties that equals compares, using the usual multiplier of 31, so
        // equal objects hash equally. For example, with every reference null and seasonal true,
        // the running result is 0, 0, 0, 1, 31, then 961.
        int result = name() != null ? name().hashCode() : 0;
        result = 31 * result + (price() != null ? price().hashCode() : 0);
        result = 31 * result + (payments() != null ? payments().hashCode() : 0);
        result = 31 * result + (seasonal() ? 1 : 0);
        result = 31 * result + (disclaimers() != null ? disclaimers().hashCode() : 0);
        result = 31 * result + (includedChannels() != null ? includedChannels().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return String.format("OnScreenPurchaseOfferInformation{name=%s, price=%s, payments=%s, seasonal=%s, disclaimers=%s, includedChannels=%s}", name, price, payments, seasonal, disclaimers, includedChannels);
    }

    /**
     * Gathers every missing required field before failing, so the message names all of them, as in
     * "Null nonnull fields: name, price". Payments is optional and seasonal is primitive, so
     * neither is checked.
     */
    public OnScreenPurchaseOfferInformation validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (name() == null) nullFields.add("name");
        if (price() == null) nullFields.add("price");
        if (disclaimers() == null) nullFields.add("disclaimers");
        if (includedChannels() == null) nullFields.add("includedChannels");

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    /**
     * Fills only the four fields that validateNonnull checks, each from a default provider given
     * an empty context map, and leaves fields that already hold a value untouched. Returns this so
     * build can hand it back directly.
     */
    public OnScreenPurchaseOfferInformationImpl applyDefaults() {
        if (name() == null) {
            Map<String, Object> context = SCRATCHMapBuilder.<String, Object>builder().build();
            setName(new SCRATCHDefaultProviderEmptyString().provide(String.class, context));
        }
        if (price() == null) {
            Map<String, Object> context = SCRATCHMapBuilder.<String, Object>builder().build();
            setPrice(new SCRATCHDefaultProviderEmptyString().provide(String.class, context));
        }
        if (disclaimers() == null) {
            Map<String, Object> context = SCRATCHMapBuilder.<String, Object>builder().build();
            setDisclaimers(new SCRATCHDefaultProviderEmptyString().provide(String.class, context));
        }
        if (includedChannels() == null) {
            Map<String, Object> context = SCRATCHMapBuilder.<String, Object>builder().build();
            setIncludedChannels(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
        }

        return this;
    }

    public static OnScreenPurchaseOfferInformationImpl.Builder builder() {
        return new OnScreenPurchaseOfferInformationImpl.Builder();
    }

    @Override
    public String disclaimers() {
        return disclaimers;
    }

    @Override
    public List<OnScreenPurchaseChannel> includedChannels() {
        return includedChannels;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public Integer payments() {
        return payments;
    }

    @Override
    public String price() {
        return price;
    }

    @Override
    public boolean seasonal() {
        return seasonal;
    }

    public void setDisclaimers(String disclaimers) {
        this.disclaimers = disclaimers;
    }

    public void setIncludedChannels(List<OnScreenPurchaseChannel> includedChannels) {
        this.includedChannels = includedChannels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayments(Integer payments) {
        this.payments = payments;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSeasonal(boolean seasonal) {
        this.seasonal = seasonal;
    }

    public static class Builder {
        /**
         * One instance per Builder: every setter mutates it, and build returns this same object
         * rather than a copy, so builder calls made after build still change the returned object.
         */
        private final OnScreenPurchaseOfferInformationImpl instance = new OnScreenPurchaseOfferInformationImpl();

        public OnScreenPurchaseOfferInformationImpl.Builder name(String name) {
            instance.setName(name);
            return this;
        }

        public OnScreenPurchaseOfferInformationImpl.Builder price(String price) {
            instance.setPrice(price);
            return this;
        }

        public OnScreenPurchaseOfferInformationImpl.Builder payments(Integer payments) {
            instance.setPayments(payments);
            return this;
        }

        public OnScreenPurchaseOfferInformationImpl.Builder seasonal(boolean seasonal) {
            instance.setSeasonal(seasonal);
            return this;
        }

        public OnScreenPurchaseOfferInformationImpl.Builder disclaimers(String disclaimers) {
            instance.setDisclaimers(disclaimers);
            return this;
        }

        /**
         * Copies the current channels into a new list before appending, so a list previously
         * obtained from includedChannels() is not modified; a null element is appended like any
         * other.
         */
        public OnScreenPurchaseOfferInformationImpl.Builder addIncludedChannelsElement(OnScreenPurchaseChannel element) {
            List<OnScreenPurchaseChannel> list = new ArrayList<OnScreenPurchaseChannel>();
            if (instance.includedChannels() != null) list.addAll(instance.includedChannels());

            list.add(element);
            instance.setIncludedChannels(list);
            return this;
        }

        /**
         * Applies defaults but does not call validateNonnull; payments may still be null.
         */
        public OnScreenPurchaseOfferInformationImpl build() {
            return instance.applyDefaults();
        }
    }
}
