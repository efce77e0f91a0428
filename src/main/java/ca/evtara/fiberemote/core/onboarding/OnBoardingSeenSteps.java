/*
 * Describes the record of which onboarding steps were seen per section, together with the JSON
 * codec for it. The serializer writes an object keyed by section name, and each value is an object
 * whose stepsList array holds step keys sorted by key. The deserializer reads the same shape back.
 * Reading skips keys that SCRATCHKeyTypeMapper.fromKey resolves to null, and a missing field gives
 * an empty map.
 */
package ca.evtara.fiberemote.core.onboarding;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface OnBoardingSeenSteps
{

    /**
     * Return a map of OnBoardingSection with the last saved seen steps
     */
    Map<OnBoardingSection, Set<OnBoardingStep>> getSeenStepsMap();

    class OnBoardingStepsSerializer
    {

        /**
         * Example: {HOME=[PLAY_ON_BUTTON, HOME_FILTER_V2]} under seenStepsMap becomes
         * seenStepsMap: {HOME: {stepsList: [HOME_FILTER_V2, PLAY_ON_BUTTON]}}; an empty map yields
         * an empty object, not a missing field.
         */
        public void serialize(SCRATCHMutableJsonNode node,
                              String fieldName,
                              Map<OnBoardingSection, Set<OnBoardingStep>> value)
        {
            final SCRATCHJsonFactory jsonFactory = SCRATCHConfiguration.jsonFactory();
            final SCRATCHMutableJsonNode sectionNode = jsonFactory.createMutableJsonNode();

            for (OnBoardingSection section : value.keySet())
            {
                serializeASection(value, jsonFactory, sectionNode, section);
            }
            node.set(fieldName, sectionNode);
        }

        private void serializeASection(final Map<OnBoardingSection, Set<OnBoardingStep>> value, final SCRATCHJsonFactory jsonFactory, final SCRATCHMutableJsonNode sectionNode, final OnBoardingSection section)
        {
            final SCRATCHMutableJsonNode stepNode = jsonFactory.createMutableJsonNode();
            final SCRATCHMutableJsonArray stepList = jsonFactory.createMutableJsonArray();

            // Copied into a list before sorting so the stored set is left untouched and the output
            // order does not depend on set iteration order.
            final List<OnBoardingStep> stepsOnBoardingList = new ArrayList<OnBoardingStep>(value.get(section));
            Collections.sort(stepsOnBoardingList, new OnBoardingStepComparator());
            try
            {
                for (OnBoardingStep step : stepsOnBoardingList)
                {
                    stepList.add(step.getKey());
                }
                stepNode.set("stepsList", stepList);
                // The section is keyed by name(), which matches OnBoardingSection.getKey and the
                // lookup in mapASection.
                sectionNode.set(section.name(), stepNode);
            }
            catch (Exception e)
            {
            }
        }

        /**
         * Orders by key string, so the arrays come out in lexicographic order.
         */
        private static class OnBoardingStepComparator implements Comparator<OnBoardingStep>
        {
            @Override
            public int compare(final OnBoardingStep opBoardingStep1, final OnBoardingStep opBoardingStep2)
            {
                return opBoardingStep1.getKey().compareTo(opBoardingStep2.getKey());
            }
        }
    }

    class OnBoardingStepsDeserializer
    {
        public Map<OnBoardingSection, Set<OnBoardingStep>> deserialize(SCRATCHJsonNode parentNode,
                                                                       String fieldName)
        {
            // A missing field yields an empty mutable map rather than null, so callers can add
            // entries straight away.
            SCRATCHJsonNode node = parentNode.getNode(fieldName);
            if (node == null)
            {
                return new HashMap<OnBoardingSection, Set<OnBoardingStep>>();
            }
            Set<String> sectionStringKeys = node.keySet();

            Map<OnBoardingSection, Set<OnBoardingStep>> onBoardingStepsMap = new HashMap<OnBoardingSection, Set<OnBoardingStep>>();

            for (String sectionKeyString : sectionStringKeys)
            {
                // Section names that fromKey cannot match come back as the null default and are
                // skipped.
                OnBoardingSection section = SCRATCHKeyTypeMapper.fromKey(sectionKeyString, OnBoardingSection.values(), null);
                if (section != null)
                {
                    Set<OnBoardingStep> seenList = mapASection(node, section);
                    onBoardingStepsMap.put(section, seenList);
                }
            }
            return onBoardingStepsMap;
        }

        private Set<OnBoardingStep> mapASection(final SCRATCHJsonNode innerNode, final OnBoardingSection section)
        {
            SCRATCHJsonNode stepNode = innerNode.getNode(section.name());
            // A section entry without a stepsList array yields an empty set.
            SCRATCHJsonArray stepArray = stepNode.getArray("stepsList");
            if (stepArray == null)
            {
                return new HashSet<OnBoardingStep>();
            }
            Set<OnBoardingStep> stepList = new HashSet<OnBoardingStep>();
            int arrayLength = stepArray.size();
            for (int i = 0; i < arrayLength; i++)
            {
                String string = stepArray.getString(i);
                // Keys are matched only against OnBoardingSectionStep constants, so a step of any
                // other OnBoardingStep type is not restored, and unmatched keys are dropped.
                OnBoardingStep step = SCRATCHKeyTypeMapper.fromKey(string, OnBoardingSectionStep.values(), null);
                if (step != null)
                {
                    stepList.add(step);
                }
            }
            return stepList;
        }
    }

}
