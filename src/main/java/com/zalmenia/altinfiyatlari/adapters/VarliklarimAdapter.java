/*
 * Shows a user's held assets in a RecyclerView as one flat list that mixes String category headers
 * with AssetModel rows, choosing between two view types by each element's class. The caller fills
 * the list through setItems. Each bound row works out total cost and purchase date, and, when a
 * live sell price is found in the shared liveData map, profit or loss with a matching color. Live
 * prices are looked up first by category key, then by the "code" entry of each price map. Delete
 * and edit taps go to the listeners given to the constructor, together with the asset and its
 * current adapter position.
 */
package com.zalmenia.altinfiyatlari.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.models.AssetModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VarliklarimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Headers appear exactly where their String sits, so the caller must build the grouped order
     * before passing the list in.
     */
    private List<Object> items = new ArrayList<>(); // Can hold String (header/category name) or AssetModel (item)
    private Context context;
    /**
     * Keyed by category name such as "goldPrices"; each list element holds one instrument's string
     * fields, and this adapter reads only "code" and "sell" from them.
     */
    private Map<String, List<Map<String, String>>> liveData; // For finding current price fields

    // Listeners
    private OnItemDeleteListener deleteListener;
    private OnItemEditListener editListener;

    /**
     * Only affects header detection in getItemViewType; when false, every position is treated as
     * an asset row.
     */
    private boolean isGroupingEnabled = true;

    // Interface to communicate delete actions back to the activity
    public interface OnItemDeleteListener {
        void onDeleteClick(AssetModel asset, int position);
    }
    
    // Interface to communicate edit actions back to the activity
    public interface OnItemEditListener {
        void onEditClick(AssetModel asset, int position);
    }

    // Constructor: takes the live data and the delete and edit listeners
    public VarliklarimAdapter(Context context, Map<String, List<Map<String, String>>> liveData,
                              OnItemDeleteListener deleteListener, OnItemEditListener editListener) {
        this.context = context;
        this.liveData = liveData;
        this.deleteListener = deleteListener;
        this.editListener = editListener;
    }

    // Method to update the adapter's items
    public void setItems(List<Object> items) {
        this.items = items;
        // Rebinds every row because the whole list reference is replaced and no finer change can
        // be reported; the list is held by reference, so later edits by the caller show only after
        // another notify.
        notifyDataSetChanged();
    }
    
    // Method to set the grouping flag
    public void setGroupingEnabled(boolean enabled) {
        this.isGroupingEnabled = enabled;
    }

    // Determine the view type based on the item's object type
    @Override
    public int getItemViewType(int position) {
        if (isGroupingEnabled && items.get(position) instanceof String) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    // Create ViewHolder
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.list_item_category_header, parent, false);
            return new HeaderViewHolder(view);
        } else { // TYPE_ITEM
            View view = inflater.inflate(R.layout.list_item_asset, parent, false);
            return new ItemViewHolder(view);
        }
    }

    // Bind data to ViewHolder
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the element so that the cast below matches the holder that
        // onCreateViewHolder created for that type.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            String categoryName = (String) items.get(position);
            ((HeaderViewHolder) holder).bind(categoryName);
        } else {
            AssetModel asset = (AssetModel) items.get(position);
            ((ItemViewHolder) holder).bind(asset, position);
        }
    }

    // Return total item count
    @Override
    public int getItemCount() {
        return items.size();
    }

    // ViewHolder for the Header
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerTitle;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            headerTitle = itemView.findViewById(R.id.textView_category_header);
        }

        void bind(String category) {
            // Raw category keys are turned into display titles by formatCategoryTitle before they
            // are shown.
            headerTitle.setText(formatCategoryTitle(category)); // Use a helper for pretty titles
        }
    }

    // ViewHolder for an asset Item
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView assetName, assetQuantity, currentPrice, currentValue, purchasePrice,profitLossText, profitLossPercentageText;
        ImageButton deleteButton, editButton;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            assetName = itemView.findViewById(R.id.textView_asset_name);
            assetQuantity = itemView.findViewById(R.id.textView_asset_quantity);
            currentPrice = itemView.findViewById(R.id.textView_asset_current_price);
            currentValue = itemView.findViewById(R.id.textView_asset_current_value);
            purchasePrice = itemView.findViewById(R.id.textView_asset_purchase_price);
            profitLossText = itemView.findViewById(R.id.textView_asset_profit_loss);
            profitLossPercentageText = itemView.findViewById(R.id.textView_asset_profit_loss_percentage);
            deleteButton = itemView.findViewById(R.id.button_delete_asset);
            editButton = itemView.findViewById(R.id.button_edit_asset);
        }

        /**
         * Sets every view on each call because holders are recycled; text or colors left from a
         * previous asset would otherwise remain, which is why both P/L branches set text, color
         * and visibility.
         */
        void bind(AssetModel asset, int position) {
            assetName.setText(String.format(Locale.getDefault(), "%s (%s)", asset.getName(), asset.getCode()));
            
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.forLanguageTag("tr-TR"));
            // With tr-TR symbols the pattern groups thousands with a dot and uses a comma for
            // decimals, printing at most two decimals and none for whole numbers: 1234.5 shows as
            // 1.234,5 and 3.0 as 3.
            DecimalFormat quantityFormatter = new DecimalFormat("#,##0.##", symbols);
            quantityFormatter.setMinimumFractionDigits(0);
            quantityFormatter.setMaximumFractionDigits(2);
            assetQuantity.setText("Miktar: " + quantityFormatter.format(asset.getQuantity()));
            
            // Cost basis used both for the total-cost label and for the P/L; for example, quantity
            // 2.5 at purchase price 100 gives 250.
            double totalCost = asset.getQuantity() * asset.getPurchasePrice();
            purchasePrice.setText(String.format("Sat\u0131\u015f: %s", formatCurrency(asset.getPurchasePrice())));
            
            // A non-positive timestamp means there is no purchase date, so "-" is shown; a
            // positive one is read as milliseconds since the epoch and shown as day.month.year in
            // the currentValue view.
            if (asset.getPurchaseTimestamp() > 0) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                    String formattedDate = sdf.format(new Date(asset.getPurchaseTimestamp()));
                    currentValue.setText(formattedDate);
                } catch (Exception e) {
                    Log.e("VarliklarimAdapter", "Error formatting date: " + asset.getPurchaseTimestamp(), e);
                    currentValue.setText("-");
                }
            } else {
                currentValue.setText("-");
            }
            
            // The currentPrice view carries the total cost, not a live price.
            currentPrice.setText(String.format("Toplam Maliyet: %s", formatCurrency(totalCost)));
            
            Map<String, String> currentData = findCurrentData(asset.getCategory(), asset.getCode());
            // Stays 0, with the flag false, when there is no matching price map, no "sell" entry,
            // a "-" or empty value, or a number that cannot be parsed.
            double currentSellPrice = 0; // Live sell price used for the P/L calculation
            boolean isLiveSellPriceAvailable = false; 

            if (currentData != null) {
                String sellPriceString = currentData.get("sell"); // Use "sell" for current value
                if (sellPriceString != null) {
                    try {
                        if (!sellPriceString.equals("-") && !sellPriceString.isEmpty()) {
                            currentSellPrice = Double.parseDouble(sellPriceString); 
                            // A zero or negative parsed price counts as unavailable, so the P/L
                            // branch is skipped as if no quote existed.
                            isLiveSellPriceAvailable = (currentSellPrice > 0); 
                        }
                    } catch (NumberFormatException e) {
                        Log.e("VarliklarimAdapter", "NFE parsing live (sell) price for P/L calc. Sell='"+sellPriceString+"'.", e);
                        currentSellPrice = 0;
                    }
                }
            }
            
            int textColorResId = R.color.gray_mini_text; // Default color

            // Continuing quantity 2.5 and cost 250: a sell price of 120 gives market value 300,
            // P/L +50 and percentage 50 / 250 * 100 = 20.00%, shown in the positive color.
            if (isLiveSellPriceAvailable && asset.getPurchasePrice() > 0) {
                // The "Current Market Value" for P/L is what the user could get by selling now.
                double grossCurrentMarketValue = asset.getQuantity() * currentSellPrice;
                double profitOrLoss = grossCurrentMarketValue - totalCost;
                // The purchase price is positive here, so totalCost is zero only when the quantity
                // is zero; the guard then keeps the percentage at 0 instead of dividing by zero.
                double percentage = (totalCost == 0) ? 0 : (profitOrLoss / totalCost) * 100;
                
                String formattedPl = formatCurrency(profitOrLoss);
                // formatCurrency already puts a minus sign on losses, so a plus is added only for
                // zero or gains.
                profitLossText.setText(String.format("%s%s", (profitOrLoss >= 0 ? "+" : ""), formattedPl));
                profitLossPercentageText.setText(String.format(Locale.getDefault(), "(%.2f%%)", percentage));

                // Results within ±0.001 keep the gray default, so rounding noise near break-even
                // is not colored as a gain or a loss.
                if (profitOrLoss > 0.001) { // Threshold for positive
                    textColorResId = R.color.varliklarim_positive_change;
                } else if (profitOrLoss < -0.001) { // Threshold for negative
                    textColorResId = R.color.varliklarim_negative_change;
                }
                // No need for a separate default else here, as textColorResId is already set to gray_mini_text

                int finalColor = ContextCompat.getColor(context, textColorResId);
                profitLossText.setTextColor(finalColor);
                profitLossPercentageText.setTextColor(finalColor);
                profitLossText.setVisibility(View.VISIBLE);
                profitLossPercentageText.setVisibility(View.VISIBLE);
            } else {
                // Condition when current price is not available or purchase price is zero
                profitLossText.setText("-");
                profitLossPercentageText.setText("(% -)");
                int finalGrayColor = ContextCompat.getColor(context, R.color.gray_mini_text); // Explicitly gray
                profitLossText.setTextColor(finalGrayColor);
                profitLossPercentageText.setTextColor(finalGrayColor);
                profitLossText.setVisibility(View.VISIBLE);
                profitLossPercentageText.setVisibility(View.VISIBLE);
            }

            deleteButton.setOnClickListener(v -> {
                if (deleteListener != null) {
                    // getAdapterPosition is read when the button is tapped rather than taken from
                    // bind time, so it reflects inserts or removals made since this row was bound.
                    deleteListener.onDeleteClick(asset, getAdapterPosition());
                }
            });
            
            editButton.setOnClickListener(v -> {
                if (editListener != null) {
                    editListener.onEditClick(asset, getAdapterPosition());
                }
            });
        }
        
        // Helper to find the current price map for an asset
        public Map<String, String> findCurrentData(String category, String code) {
            if (liveData != null && liveData.containsKey(category)) {
                List<Map<String, String>> categoryData = liveData.get(category);
                if (categoryData != null) {
                    for (Map<String, String> assetData : categoryData) {
                        if (assetData.containsKey("code") && assetData.get("code").equals(code)) {
                            return assetData;
                        }
                    }
                }
            }
            return null; // Return null if no matching item is found
        }

        // Formats a double value into the Turkish currency format.
        private String formatCurrency(double value) {
            // Builds a new tr-TR currency formatter on each call, fixed to exactly two decimals,
            // so 50 and -12.345 both come out with two fraction digits and the locale's currency
            // sign.
            DecimalFormat df = (DecimalFormat) DecimalFormat.getCurrencyInstance(Locale.forLanguageTag("tr-TR"));
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);
            return df.format(value);
        }
    }

    // Helper method to format the category title nicely
    public String formatCategoryTitle(String categoryKey) {
        if (categoryKey == null || categoryKey.isEmpty()) {
            return "";
        }
        switch (categoryKey) {
            case "goldPrices": return "Alt\u0131n";
            case "exchanges": return "D\u00f6viz";
            case "cryptoCoins": return "Kripto Para";
            case "stockExchange": return "Borsa";
            case "indecies": return "Endeksler";
            case "parities": return "Pariteler";
            case "commodities": return "Emtia";
            default: return categoryKey.substring(0, 1).toUpperCase() + categoryKey.substring(1); // Capitalize as fallback
        }
    }
}
