/*
 * Turns an HTTP response holding bootstrap alert JSON into an optional alert info, using the
 * message and button labels for the current application language. The response method rejects an
 * empty body and hands the parsed root to the node method. That method first maps the node with
 * BootstrapAlertInfoMapper. It then rebuilds the alert, keeping the button types, URLs and dismiss
 * action from that mapping but putting in the localized texts. The reverse direction serializes a
 * present value back through BootstrapAlertInfoMapper.
 */
package ca.evtara.fiberemote.core.killswitch.operation.mapper;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertButton;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertButtonImpl;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfoImpl;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfoMapper;
import ca.evtara.fiberemote.core.locale.LocaleService;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.util.ArrayList;
import java.util.List;

public class BootstrapAlertInfoMapperEx extends SCRATCHHttpJsonBidirectionalMapperImpl<SCRATCHOptional<BootstrapAlertInfo>>
{
    @Override
    public SCRATCHOptional<BootstrapAlertInfo> mapObject(final SCRATCHHttpResponse response)
    {
        // A null or empty body yields an empty optional without invoking the JSON parser.
        final String body = response.getBody();
        if (SCRATCHStringUtils.isNullOrEmpty(body))
        {
            return SCRATCHOptional.empty();
        }

        return mapObject(SCRATCHConfiguration.createNewJsonParser().parse(body));
    }

    @Override
    public SCRATCHOptional<BootstrapAlertInfo> mapObject(final SCRATCHJsonRootNode rootNode)
    {
        try
        {
            final SCRATCHJsonNode node = rootNode.getObject();
            final BootstrapAlertInfo bootstrapAlertInfo = BootstrapAlertInfoMapper.toObject(node);

            // The suffix is the language key with its first letter capitalized, so for a key of fr
            // the fields read are messageFr and labelFr. A missing localized message falls back to
            // messageEn, and stays null if that is absent too.
            final String languageSuffix = StringUtils.capitalizeFirstLetter(LocaleService.Current.LOCALE.getLanguage().getKey());
            String message = node.getNullableString("message" + languageSuffix);
            if (message == null)
            {
                message = node.getNullableString("messageEn");
            }

            final List<BootstrapAlertButton> buttons = new ArrayList<>();
            final List<BootstrapAlertButton> defaultButtons = bootstrapAlertInfo.getButtons();
            final SCRATCHJsonArray buttonsJsonArray = node.getArray("buttons");
            if (buttonsJsonArray != null)
            {
                for (int i = 0; i < buttonsJsonArray.size(); i++)
                {
                    final SCRATCHJsonNode buttonJsonNode = buttonsJsonArray.getNode(i);
                    // JSON buttons are matched to the default mapping by position, so the default
                    // list must hold at least as many entries as the JSON array.
                    final BootstrapAlertButton defaultButton = defaultButtons.get(i);

                    String label = buttonJsonNode.getNullableString("label" + languageSuffix);
                    if (label == null)
                    {
                        label = buttonJsonNode.getString("labelEn");
                    }

                    buttons.add(BootstrapAlertButtonImpl.builder()
                            .buttonType(defaultButton.getButtonType())
                            .url(defaultButton.getUrl())
                            .label(label)
                            .build());
                }
            }

            return SCRATCHOptional.ofNullable(BootstrapAlertInfoImpl.builder()
                    .message(message)
                    .buttons(buttons)
                    .dismissAction(bootstrapAlertInfo.getDismissAction())
                    .build());
        }
        catch (final SCRATCHJsonParserException e)
        {
            // ignored
        }

        // Reached only when a JSON parser exception was thrown while building the alert.
        return SCRATCHOptional.empty();
    }

    @Override
    public String objectToString(final SCRATCHOptional<BootstrapAlertInfo> bootstrapAlertInfo)
    {
        if (bootstrapAlertInfo.isPresent())
        {
            return BootstrapAlertInfoMapper.fromObject(bootstrapAlertInfo.get()).toString();
        }
        // An empty optional serializes to null rather than to a JSON string.
        return null;
    }
}
