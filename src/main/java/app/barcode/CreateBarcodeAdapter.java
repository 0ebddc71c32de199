/*
 * Backs the list of input rows on the barcode creation screen, with one editable row per entry in
 * contents. Each bind numbers the row, shows the remove icon only when more than one row exists,
 * and caps input length by codeType. It also wires a RemoveBarcodeClickListener, a
 * BarcodeTextWatcher and a ViewClickListener, each given this adapter and the holder. inputViews
 * collects the rows' EditTexts in position order, and pendingAdd lets the next bind at the end of
 * that list append one more.
 */
package app.barcode;

import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.CreateBarCodeActivity;

import net.fenvaro.android.xmlparser.widget.dialog.ViewClickListener;

import java.util.ArrayList;

public final class CreateBarcodeAdapter extends RecyclerView.Adapter {

    public CreateBarCodeActivity callback;

    /**
     * Text of each row, indexed by position; getItemCount reads its size. The initializer block
     * seeds one empty entry, so the screen opens with a single row.
     */
    public ArrayList contents = new ArrayList();

    /**
     * Kept alongside contents and seeded the same way with one empty entry.
     */
    public ArrayList titles = new ArrayList();
    public boolean modified = false;

    /**
     * Consumed by the first bind whose position equals inputViews.size(); that bind appends its
     * row's input and clears the flag.
     */
    public boolean pendingAdd = false;
    public ArrayList selectedPositions = new ArrayList();

    /**
     * EditTexts of bound rows. An index matches a position only while rows are appended in order
     * through pendingAdd.
     */
    public final ArrayList inputViews = new ArrayList();

    public final CreateBarCodeActivity activity;

    public final CreateBarCodeActivity context;

    public final String codeType;

    {
        // Runs before the constructor body, right after both lists are created empty, so each list
        // always starts with one blank entry.
        if (contents.isEmpty()) {
            contents.add("");
        }
        if (titles.isEmpty()) {
            titles.add("");
        }
    }

    public CreateBarcodeAdapter(CreateBarCodeActivity createBarCodeActivity,
            CreateBarCodeActivity activity, String type) {

        // The two activity arguments are stored separately: the first as activity, the second as
        // context, which supplies strings.
        this.activity = createBarCodeActivity;
        context = activity;
        codeType = type;
    }

    @Override
    public final int getItemCount() {
        return contents.size();
    }

    @Override
    public final long getItemId(int position) {
        // Rows have no stable ids.
        return RecyclerView.NO_ID;
    }

    @Override
    public final int getItemViewType(int position) {
        // One view type per position, so holders are never shared between rows.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CreateBarcodeViewHolder) {
            CreateBarcodeViewHolder viewHolder = (CreateBarcodeViewHolder) holder;

            // With a single row the remove icon is hidden, so the last remaining row cannot be
            // removed. Visibility is only changed when it differs from the wanted state.
            if (contents.size() == 1) {
                if (viewHolder.removeIcon.getVisibility() == View.VISIBLE) {
                    viewHolder.removeIcon.setVisibility(View.GONE);
                }
            } else if (viewHolder.removeIcon.getVisibility() == View.GONE) {
                viewHolder.removeIcon.setVisibility(View.VISIBLE);
            }

            // Set barcode number
            viewHolder.numberText
                    .setText(context.getString(R.string.barcode) + (position + 1));

            // Setup input view
            ArrayList arrayList = inputViews;
            // An empty list takes the first bound input at any position. After that, only a bind
            // flagged by pendingAdd appends: with two inputs stored and pendingAdd set, the bind
            // of position 2 adds the third.
            if (arrayList.isEmpty()) {
                arrayList.add(viewHolder.inputText);
            } else if (pendingAdd && position == arrayList.size()) {
                arrayList.add(viewHolder.inputText);
                pendingAdd = false;
            }

            if (codeType != null) {
                // The length cap depends on the code type, and the fixed-length codes get
                // InputType.TYPE_CLASS_NUMBER. The default case caps at 80 characters but keeps
                // the current input type. A null codeType sets no filter at all.
                switch (codeType) {
                    case "UPCCODE_A":
                        viewHolder.inputText.setFilters(
                                new InputFilter[] { new InputFilter.LengthFilter(12) });
                        viewHolder.inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case "EAN8 code":
                    case "UPCCODE_E":
                        viewHolder.inputText.setFilters(
                                new InputFilter[] { new InputFilter.LengthFilter(8) });
                        viewHolder.inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case "EAN13":
                        viewHolder.inputText.setFilters(
                                new InputFilter[] { new InputFilter.LengthFilter(13) });
                        viewHolder.inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case "ITF14 code":
                        viewHolder.inputText.setFilters(
                                new InputFilter[] { new InputFilter.LengthFilter(14) });
                        viewHolder.inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    default:
                        viewHolder.inputText.setFilters(
                                new InputFilter[] { new InputFilter.LengthFilter(80) });
                        break;
                }
            }

            // Setup click listeners
            RemoveBarcodeClickListener removeClickListener = new RemoveBarcodeClickListener(position,
                    viewHolder, this);
            // The listener keeps the position captured at this bind.
            viewHolder.removeIcon.setOnClickListener(removeClickListener);

            // Setup text watchers
            BarcodeTextWatcher textWatcher = new BarcodeTextWatcher(position, viewHolder, this);
            // A rebound row first drops the watcher its last bind attached (kept in the tag).
            viewHolder.inputText.removeTextChangedListener((BarcodeTextWatcher) viewHolder.inputText.getTag());
            viewHolder.inputText.setTag(textWatcher);
            viewHolder.inputText.addTextChangedListener(textWatcher);

            // The text is set after the new watcher is attached, so the watcher also sees the
            // restored contents.
            viewHolder.inputText.setText((CharSequence) contents.get(position));
            ViewClickListener warnClickListener = new ViewClickListener(1, this,
                    viewHolder);
            viewHolder.warnText.setOnClickListener(warnClickListener);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_barcode,
                parent, false);
        CreateBarcodeViewHolder viewHolder = new CreateBarcodeViewHolder(view);
        viewHolder.numberText = view.findViewById(R.id.item_create_barcode_tv_barcode_num);
        viewHolder.removeIcon = view.findViewById(R.id.item_create_barcode_iv_remove);
        viewHolder.inputText = view.findViewById(R.id.item_create_barcode_et_input);
        viewHolder.warnIcon = view.findViewById(R.id.item_create_barcode_iv_warn);
        viewHolder.warnText = view.findViewById(R.id.item_create_barcode_tv_warn_des);
        viewHolder.inputCountText = view.findViewById(R.id.item_create_barcode_tv_input_num);
        return viewHolder;
    }
}
