/*
 * Dialog fragment that lists options from a Configuration passed as a serializable argument and
 * writes the user's choice back through its OptionsModel. onCreateDialog inflates the view, reads
 * the configuration, sets the title and the bottom panel, fills the list and wraps the view in an
 * AlertDialog. The view must exist before the setup steps run, because they look up its children.
 * In single selection the choice is written through a per-row listener, which then closes the
 * dialog. In the multi-selection modes states are written only on OK, and Cancel closes without
 * writing.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.option_dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.main.components.TextView;
import com.pelnotia.utils.collection_utils.CollectionUtils;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.databinding.BindableItem;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PickAppOptionDialog extends DialogFragment {
    public static final String KEY_OPTIONS = "OPTIONS";
    private Configuration configuration;
    private View view;

    /**
     * The configuration is stored in the arguments bundle, so it and its model must be
     * serializable. Fragment arguments are kept when the system recreates the fragment.
     */
    public static <T> PickAppOptionDialog newInstance(Configuration<T> configuration) {
        PickAppOptionDialog dialog = new PickAppOptionDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_OPTIONS, configuration);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflate first, since initStaticUi and initList both call findViewById on this view.
        view = createView();
        // Raw cast: the element type is not known here, so the model is later handled as
        // OptionsModel<?>.
        configuration = (Configuration) getArguments().getSerializable(KEY_OPTIONS);
        initStaticUi();
        initList();
        return createDialog();
    }

    private View createView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.dialog_checkboxes_layout, null);
    }

    private void initStaticUi() {
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(configuration.title);
        // The OK/Cancel panel is shown only for multi-selection, because a single choice is
        // applied and the dialog closed as soon as an option is picked.
        int bottomPanelVisibility = configuration.optionsModel.isSingleSelection() ? View.GONE : View.VISIBLE;
        view.findViewById(R.id.bottom_panel).setVisibility(bottomPanelVisibility);
    }

    private void initList() {
        RecyclerView body = view.findViewById(R.id.body);
        List<BindableItem> adapterItems = createSimpleAdapterOptions();
        GroupAdapter adapter = new GroupAdapter<>();
        adapter.addAll(adapterItems);
        body.setAdapter(adapter);
    }

    /**
     * @return single selection or multiselection options
     */
    private List<BindableItem> createSimpleAdapterOptions() {
        // Each label at index i reads checkedStates.get(i), so the model's get() list must be at
        // least as long as strings.
        List<String> optionsStrings = Arrays.asList(configuration.strings);
        OptionsModel<?> optionsModel = configuration.optionsModel;
        List<Boolean> checkedStates = Collections.unmodifiableList(optionsModel.get());
        List<BindableItem> adapterItems;

        if (optionsModel.isSingleSelection()) {
            SimpleOptionClickedListener listener = (index, isChecked) -> {
                // Builds an all-false list the size of the options, then sets the picked index, so
                // the model receives exactly one true. Example: 3 options, index 1 gives [false,
                // true, false]. The checked argument is ignored.
                List<Boolean> selections = CollectionUtils.transform(checkedStates, b -> false);
                selections.set(index, true);
                optionsModel.set(selections);
                PickAppOptionDialog.this.dismiss();
            };
            List<SimpleOption> simpleOptions = CollectionUtils.transformIndexed(optionsStrings, (str, index) -> new SimpleOption(str, listener, index, checkedStates.get(index)));
            adapterItems = CollectionUtils.transform(simpleOptions, SimpleOptionAdapterItem::new);
        } else if (!optionsModel.hasModifiers()) {
            // These rows carry no listener. Their states are collected from the SimpleOption
            // objects only when OK is pressed.
            List<SimpleOption> simpleOptions = CollectionUtils.transformIndexed(optionsStrings, (str, index) -> new SimpleOption(str, null, index, checkedStates.get(index)));
            view.findViewById(R.id.ok_button).setOnClickListener(v -> {
                List<Boolean> checkedStatesNew = CollectionUtils.transform(simpleOptions, SimpleOption::isChecked);
                optionsModel.set(checkedStatesNew);
                PickAppOptionDialog.this.dismiss();
            });
            // Cancel dismisses without calling set, so the stored setting is left unchanged.
            view.findViewById(R.id.cancel_button).setOnClickListener(v -> PickAppOptionDialog.this.dismiss());
            adapterItems = CollectionUtils.transform(simpleOptions, SimpleOptionAdapterItem::new);
        } else {
            // Like checkedStates, this list must have an entry for every label index.
            List<Boolean> modifierStates = optionsModel.getModifiers();
            List<OptionWithModifier> optionsWithModifiers = CollectionUtils.transformIndexed(optionsStrings, (str, index) -> new OptionWithModifier(str, index, checkedStates.get(index), modifierStates.get(index)));
            adapterItems = CollectionUtils.transform(optionsWithModifiers, OptionWithModifierAdapterItem::new);
            view.findViewById(R.id.ok_button).setOnClickListener(v -> {
                List<Boolean> checkedStatesNew = CollectionUtils.transform(optionsWithModifiers, OptionWithModifier::isChecked);
                List<Boolean> modifierStatesNew = CollectionUtils.transform(optionsWithModifiers, OptionWithModifier::isCheckedSecondary);
                // Main states are written before modifiers. In the flag models each set reads the
                // preference again, so the second write keeps the bits from the first.
                optionsModel.set(checkedStatesNew);
                optionsModel.setModifiers(modifierStatesNew);
                PickAppOptionDialog.this.dismiss();
            });
            // Dismisses without writing either list.
            view.findViewById(R.id.cancel_button).setOnClickListener(v -> PickAppOptionDialog.this.dismiss());
        }
        return adapterItems;
    }

    private Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }

    /**
     * Serializable bundle of title, labels and model, carried in the fragment arguments from
     * newInstance to onCreateDialog.
     */
    public static final class Configuration<T> implements Serializable {
        public final String title;
        public final String[] strings;
        public final OptionsModel<T> optionsModel;

        public Configuration(String title, String[] strings, OptionsModel<T> optionsModel) {
            this.title = title;
            this.strings = strings;
            this.optionsModel = optionsModel;
        }
    }

}
