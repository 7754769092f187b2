/*
 * Models one position held in an account: ticker and description, quantity, price and value, day
 * change, fees, gain and loss figures, and crypto details derived lazily from the ticker.
 * parseTicker fills isCoin, cryptocurrency and cryptoExchange once and then sets tickerParsed, so
 * isCrypto, getExchange and getCryptocurrency call it before reading those fields. getPrompts and
 * getCryptoPrompts build edit forms. updateRequest resolves each submitted part id to a field of
 * this class by reflection, copies the value into a WebRequest and reports whether anything
 * differs from the original holding. Static comparators sort holdings by name, day change, value,
 * share of total market value or fees.
 */
package com.bridezo.pcapandroid.core.model;

import com.bridezo.pcapandroid.core.manager.HoldingsManager;
import com.bridezo.pcapandroid.core.net.WebRequest;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import app.core.AppContext;
import app.core.NumberFormatUtils;
import app.core.NumberUtils;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

/**
 * Holding: contains information about a Holding/Asset held in an account
 */
public class Holding implements Serializable, Comparator<Object>, Comparable<Holding>, Cloneable {
    private static final long serialVersionUID = -2751198075364816465L;

    /**
     * getPrompts uses these as form part ids; because each equals a field name of this class,
     * updateRequest can find the matching field with getDeclaredField.
     */
    public static final String TICKER = "ticker";
    public static final String DESCRIPTION = "description";
    public static final String QUANTITY = "quantity";
    public static final String COSTBASIS = "costBasis";
    public static final String SOURCE_ASSET_ID = "sourceAssetId";
    public static final String PRICE = "price";

    /**
     * getCryptoPrompts uses CURRENCY as the id of its coin picker part.
     */
    public static final String CURRENCY = "currency";
    public static final String EXCHANGE = "exchange";

    public String ticker = "";
    public String originalTicker = "";
    public String description = "";
    public String originalDescription = "";
    public String holdingType = "";
    public String accountName = "";
    /**
     * -1 means no account is set; getUpdateParams leaves the userAccountId parameter out in that
     * case.
     */
    public long userAccountId = -1;
    public double quantity = 0;
    public double price = 0;
    public double value = 0;
    public double change = 0;

    public boolean isMarketMover = true;

    public double percentOfTMV = 0;
    public double percentOfParent = 0;

    public double oneDayPercentChange = 0;
    public double oneDayValueChange = 0;

    public String type = "";
    public String external = "";

    public String cusip = "";
    public String originalCusip = "";
    public String sourceAssetId = "";
    public double costBasis = 0;
    public double fundFees = -1;            // -1 if not available
    /**
     * Like fundFees, -1 marks a missing value; getFormattedFundFeesPerYear shows 0 for anything
     * not above zero.
     */
    public double feesPerYear = -1;
    public double taxCost = 0;
    public double tradingRatio = 0;

    public String priceSource = "";
    public String source = "";

    /**
     * Null means no figure is known; clone keeps a null as null rather than turning it into 0.
     */
    public Double shortTermUnrealizedGainLoss = null;
    public Double longTermUnrealizedGainLoss = null;
    public Double totalUnrealizedGainLoss = null;

    public boolean isClosedForTrade = false;

    // Stores if a ticker string has been processed yet
    public boolean tickerParsed = false;

    /**
     * Derived by parseTicker; read it through isCrypto so that the ticker is parsed first.
     */
    public boolean isCoin = false;
    /**
     * parseTicker writes this only while it is null, so a value set beforehand wins over the
     * exchange segment of the ticker.
     */
    public String cryptoExchange = null;
    public String cryptocurrency = null;

    /**
     * Implements the comparator interface
     */
    @Override
    public int compare(Object a, Object b) {
        // Any argument that is not a Holding makes the pair compare as equal (0). Otherwise
        // holdings sort by ticker, with description breaking ties.
        if (a instanceof Holding && b instanceof Holding) {
            Holding h1 = (Holding)a;
            Holding h2 = (Holding)b;

            int compareTicker = TextFormatter.compareNullableFirst(h1.ticker, h2.ticker);
            if (compareTicker == 0) {
                return TextFormatter.compareNullableFirst(h1.description, h2.description);
            }
            else {
                return compareTicker;
            }
        }

        return 0;
    }

    /**
     * Implements the clone interface
     */
    @Override
    public Object clone() {
        // tickerParsed is not copied and stays false, so the copy parses its own ticker the first
        // time a crypto getter is called.
        Holding newHolding = new Holding();
        // new String(...) needs a non-null argument, so these String fields must hold a value, as
        // their "" defaults do.
        newHolding.ticker = new String(this.ticker);
        newHolding.originalTicker = new String(this.originalTicker);
        newHolding.description = new String(this.description);
        newHolding.originalDescription = new String(this.originalDescription);
        newHolding.holdingType = new String(this.holdingType);
        newHolding.accountName = new String(this.accountName);
        newHolding.userAccountId = this.userAccountId;
        newHolding.quantity = this.quantity;
        newHolding.price = this.price;
        newHolding.value = this.value;
        newHolding.change = this.change;
        newHolding.isMarketMover = this.isMarketMover;
        newHolding.percentOfTMV = this.percentOfTMV;
        newHolding.percentOfParent = this.percentOfParent;
        newHolding.oneDayPercentChange = this.oneDayPercentChange;
        newHolding.oneDayValueChange = this.oneDayValueChange;
        newHolding.type = new String(this.type);
        newHolding.external = new String(this.external);
        newHolding.cusip = new String(this.cusip);
        newHolding.originalCusip = new String(this.originalCusip);
        newHolding.sourceAssetId = new String(this.sourceAssetId);
        newHolding.costBasis = this.costBasis;
        newHolding.fundFees = this.fundFees;
        newHolding.feesPerYear = this.feesPerYear;
        newHolding.taxCost = this.taxCost;
        newHolding.tradingRatio = this.tradingRatio;
        newHolding.priceSource = new String(this.priceSource);
        newHolding.source = new String(this.source);

        // Each Double is unboxed and reboxed only when non-null, so a null figure stays null in
        // the copy.
        newHolding.shortTermUnrealizedGainLoss = this.shortTermUnrealizedGainLoss != null ? this.shortTermUnrealizedGainLoss.doubleValue() : null;
        newHolding.longTermUnrealizedGainLoss = this.longTermUnrealizedGainLoss != null ? this.longTermUnrealizedGainLoss.doubleValue() : null;
        newHolding.totalUnrealizedGainLoss = this.totalUnrealizedGainLoss != null ? this.totalUnrealizedGainLoss.doubleValue() : null;

        // These two default to null and are copied only when set; otherwise the copy keeps null.
        if (this.cryptoExchange != null) newHolding.cryptoExchange = new String(this.cryptoExchange);
        if (this.cryptocurrency != null) newHolding.cryptocurrency = new String(this.cryptocurrency);
        newHolding.isCoin = this.isCoin;

        newHolding.isClosedForTrade = this.isClosedForTrade;
        return newHolding;
    }

    public boolean isCash() {
        // The match ignores case, so "cash" and "CASH" both count. holdingType must not be null.
        return holdingType.equalsIgnoreCase(HoldingType.CASH);
    }

    public boolean isCrypto() {
        parseTicker();
        return isCoin;
    }

    public boolean isMarketPriced() {
        // A holding counts as market priced when its price source is MARKET in any case, or when
        // its ticker marks it as a coin, even if the price source is USER.
        return priceSource.equalsIgnoreCase(PriceSource.MARKET) || isCrypto();
    }

    /**
     * Should we show an ETF or Fund in the cost analysis overview?
     */
    public boolean shouldIncludeInCostAnalysis() {
        // An ETF always qualifies. A Fund qualifies only when it is market priced. Every other
        // type, Stock included, is left out.
        return holdingType.equalsIgnoreCase(HoldingType.ETF) || (holdingType.equalsIgnoreCase(HoldingType.FUND) && isMarketPriced());
    }

    public boolean hasExpenseRatio() {
        // Both the -1 "not available" marker and 0 count as having no expense ratio.
        return fundFees > 0;
    }

    /**
     * Parsing the ticker string alone, easy to find if this holding represents a coin
     * Ticker is usually of the format [CRYPTOCURRENCY].COIN or [CRYPTOCURRENCY].[EXCHANGE].COIN
     */
    public final void parseTicker() {
        // The flag is set after the block, whatever the outcome, so an empty ticker also counts as
        // parsed. A ticker changed later is not parsed again unless tickerParsed is reset.
        if (!tickerParsed && ticker != null && !ticker.isEmpty()) {
            // String.split takes a regex, so the dot is quoted; a bare "." would match every
            // character.
            String[] split = this.ticker.split(Pattern.quote("."));
            if (split.length > 1) {
                // The last segment must be exactly "COIN", case-sensitive. For example, "BTC.COIN"
                // splits into ["BTC", "COIN"], which gives isCoin true, cryptocurrency "BTC" and
                // cryptoExchange "". "ETH.XCHG.COIN" gives exchange "XCHG". "ABC.DEF" gives isCoin
                // false.
                isCoin = split[split.length - 1].equals("COIN");
                if (isCoin) {
                    cryptocurrency = split[0];
                    if (cryptoExchange == null && split.length > 2) {
                        cryptoExchange = split[1];
                    } else if (cryptoExchange == null) {
                        cryptoExchange = "";
                    }
                }
            } else {
                // A ticker without a dot, such as "AAPL", is never a coin.
                isCoin = false;
            }
        }
        tickerParsed = true;
    }

    public String getFormattedExpenseRatio() {
        // fundFees holds a fraction that is scaled to a percentage before formatting; for example,
        // 0.0075 becomes 0.75, shown with 2 decimals. Without an expense ratio the literal "0.00%"
        // is returned.
        return hasExpenseRatio() ?
                NumberFormatUtils.formatPercent(fundFees * 100, true, false, 2) : "0.00%";
    }

    public String getExchange() {
        parseTicker();
        return cryptoExchange;
    }

    public String getCryptocurrency() {
        parseTicker();
        return cryptocurrency;
    }

    public String getFormattedPrice(boolean omitSymbol, boolean omitDecimals, int maxDecimalPlaces, boolean estimateMinimumValue) {
        return NumberFormatUtils.formatCurrency(price, omitSymbol, false, omitDecimals, maxDecimalPlaces, estimateMinimumValue);
    }

    public String getFormattedPrice(boolean omitSymbol, boolean omitDecimals, int maxDecimalPlaces) {
        return getFormattedPrice(omitSymbol, omitDecimals, maxDecimalPlaces, false);
    }

    public String getFormattedMarketValue(boolean omitSymbol, int maxDecimalPlaces, boolean estimateMinimumValue) {
        // A priced, non-zero position whose value is exactly 0 must still show something. A value
        // a tenth of the smallest shown step is formatted instead, with estimation on; for
        // example, maxDecimalPlaces 2 gives 10^-2 / 10 = 0.001.
        if (estimateMinimumValue && price > 0 && quantity > 0 && value == 0) {
            return NumberFormatUtils.formatCurrency(Math.pow(10, -maxDecimalPlaces) / 10, omitSymbol, false, true, maxDecimalPlaces, true);
        } else {
            return NumberFormatUtils.formatCurrency(value, omitSymbol, false, true, maxDecimalPlaces, estimateMinimumValue);
        }
    }

    public String getFormattedMarketValue(boolean omitSymbol, int maxDecimalPlaces) {
        return getFormattedMarketValue(omitSymbol, maxDecimalPlaces, false);
    }

    public String getUnformattedMarketValue(int maxDecimalPlaces) {
        // -1 marks an unknown value and yields an empty string. Any other value is formatted
        // without the symbol-omitting and decimal-omitting options.
        return value == -1 ? "" : NumberFormatUtils.formatCurrency(value, false, false, false, maxDecimalPlaces);
    }

    public String getFormattedShares(boolean omitSymbol, int maxDecimalPlaces, boolean estimateMinimumValue) {
        // With estimation on, a zero quantity is replaced by a tenth of the smallest shown step,
        // as in getFormattedMarketValue; for example, maxDecimalPlaces 3 gives 0.0001.
        if (estimateMinimumValue && quantity == 0) {
            return NumberFormatUtils.formatCurrency(Math.pow(10, -maxDecimalPlaces) / 10, false, false, omitSymbol, maxDecimalPlaces, true);
        } else {
            return NumberFormatUtils.formatCurrency(quantity, false, false, omitSymbol, maxDecimalPlaces, estimateMinimumValue);
        }
    }

    public String getFormattedShares(boolean omitSymbol, int maxDecimalPlaces) {
        return getFormattedShares(omitSymbol, maxDecimalPlaces, false);
    }

    public String getFormattedFundFeesPerYear(boolean omitSymbol, int maxDecimalPlaces) {
        // Zero and the -1 marker both format as a zero amount.
        if (feesPerYear > 0) {
            return NumberFormatUtils.formatCurrency(feesPerYear, omitSymbol, false, maxDecimalPlaces);
        } else {
            return NumberFormatUtils.formatCurrency(0, omitSymbol, false, maxDecimalPlaces);
        }
    }

    /**
     * Set the request params for editing or creating a valid holding
     */
    public void getUpdateParams(WebRequest request) {
        // Writes the current field values into the request rather than returning anything. The
        // account id is sent only when it is set (not -1), and numbers are sent in Double.toString
        // form.
        if (userAccountId != -1) {
            request.setParameter("userAccountId", Long.toString(userAccountId));
        }
        request.setParameter("description", description);
        request.setParameter("ticker", ticker);
        request.setParameter("costBasis", Double.toString(costBasis));
        request.setParameter("quantity", Double.toString(quantity));
        request.setParameter("sourceAssetId", sourceAssetId);
        request.setParameter("price", Double.toString(price));
    }

    /**
     * Walks every part of every prompt. Each part id names a field of this class. String fields
     * and primitive double and boolean fields are handled; fields of any other type, such as long
     * userAccountId or the boxed Double gain and loss fields, match no branch and are skipped.
     * With an original holding, every handled part is sent and modified turns true only when a
     * value differs. Without one, every handled part counts as a change. The request is filled
     * even when false is returned.
     */
    public static boolean updateRequest(Holding originalHolding, long accountId, List<FormField> prompts, WebRequest request) {
        boolean modified = false;
        for (FormField prompt : prompts) {
            for (FormFieldPart part : prompt.parts) {
                // Get the corresponding field by using the id
                Field f = null;
                try {
                    // An id that names no field prints a stack trace, leaves f null and the part
                    // is skipped.
                    f = Holding.class.getDeclaredField(part.id);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                if (f == null) continue;

                // For an existing holding, the stored string is compared with the submitted one
                // and the part value is always sent. The continue after that block means the
                // trailing setParameter runs only for a new holding.
                if (f.getType().isAssignableFrom(String.class)) {
                    if (originalHolding != null) {
                        try {
                            // The stored field is the receiver of equals, so it must not be null;
                            // a null part.value simply counts as a change.
                            if (!((String) f.get(originalHolding)).equals(part.value)) {
                                modified = true;
                            }

                            request.setParameter(f.getName(), part.value);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        continue;
                    } else {
                        // User is adding a holding
                        modified = true;
                    }
                    request.setParameter(f.getName(), part.value);
                } else if (f.getType().isAssignableFrom(double.class)) {
                    // An empty or unparseable number is skipped entirely: it is not sent and is
                    // not counted as a change.
                    if (part.value == null || part.value.isEmpty()) continue;
                    // The text is parsed and then reformatted with the part's precision, so the
                    // request carries the formatted form of the number. For example, input "12.5"
                    // with precision 2 is parsed to 12.5; if the stored quantity is also 12.5,
                    // nothing is marked modified, but the formatted value is still sent.
                    Number parsedNumber = NumberUtils.parseNumber(part.value, part.formatPrecision);
                    if (parsedNumber == null) continue;
                    String formattedPartValue = NumberUtils.formatDecimal(parsedNumber.doubleValue(), part.formatPrecision);
                    if (formattedPartValue == null) continue;

                    if (originalHolding != null) {
                        try {
                            // This is an exact double comparison against the parsed number, not
                            // against the reformatted text.
                            if (f.getDouble(originalHolding) != parsedNumber.doubleValue()) {
                                modified = true;
                            }
                            request.setParameter(f.getName(), formattedPartValue);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        continue;
                    } else {
                        // User is adding a holding
                        modified = true;
                    }
                    request.setParameter(f.getName(), formattedPartValue);
                } else if (f.getType().isAssignableFrom(boolean.class)) {
                    if (part.value == null || part.value.isEmpty()) continue;
                    if (originalHolding != null) {
                        try {
                            // The stored boolean is turned into "true" or "false" and compared as
                            // text, so a submitted "TRUE" counts as a change.
                            if (!(f.getBoolean(originalHolding)?"true":"false").equals(part.value)) {
                                modified = true;
                            }

                            request.setParameter(f.getName(), part.value);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        continue;
                    } else {
                        // User is adding a holding
                        modified = true;
                    }
                    request.setParameter(f.getName(), part.value);
                }
            }
        }

        if (modified) {
            // These are added only when something changed. A sourceAssetId taken from the original
            // holding is set after the loop, so it replaces any value a prompt part sent under
            // that name.
            if (accountId != -1) {
                request.setParameter("userAccountId", Long.toString(accountId));
            }

            if (originalHolding != null && originalHolding.sourceAssetId != null && !originalHolding.sourceAssetId.isEmpty()) {
                request.setParameter("sourceAssetId", originalHolding.sourceAssetId);
            }
        }

        return modified;
    }

    public void mergeWithAnotherHolding(Holding holding) {
        // Only value, quantity and the day value change are summed. Price, percentages and
        // identity fields keep this holding's values.
        value += holding.value;
        quantity += holding.quantity;
        oneDayValueChange += holding.oneDayValueChange;
    }

    /**
     * Builds three fields: a required ticker, an optional description, and one required field with
     * three parts for quantity, price and an optional cost basis. Each numeric part uses 2-decimal
     * precision. When a holding is given, its current values are prefilled, so the same form
     * serves both adding and editing.
     */
    public static List<FormField> getPrompts(Holding holding) {
        ArrayList<FormField> prompts = new ArrayList<>();

        FormField symbolPrompt = new FormField();
        symbolPrompt.isRequired = true;
        symbolPrompt.label = TextFormatter.getString(ResourceIds.holding);
        FormFieldPart symbolPromptPart = new FormFieldPart();
        symbolPromptPart.id = TICKER;
        symbolPromptPart.type = "TEXT";
        symbolPromptPart.placeholderValue = TextFormatter.getString(ResourceIds.enter_ticker_or_cusip);
        if (holding != null) {
            symbolPromptPart.value = holding.ticker;
        }
        symbolPrompt.parts = new ArrayList<>();
        symbolPrompt.parts.add(symbolPromptPart);
        prompts.add(symbolPrompt);

        FormField descriptionPrompt = new FormField();
        descriptionPrompt.isRequired = false;
        descriptionPrompt.label = TextFormatter.getString(ResourceIds.description);
        FormFieldPart descriptionPromptPart = new FormFieldPart();
        descriptionPromptPart.id = DESCRIPTION;
        descriptionPromptPart.type = "TEXT";
        descriptionPromptPart.placeholderValue = TextFormatter.getString(ResourceIds.optional);
        if (holding != null) {
            descriptionPromptPart.value = holding.description;
        }
        descriptionPrompt.parts = new ArrayList<>();
        descriptionPrompt.parts.add(descriptionPromptPart);
        prompts.add(descriptionPrompt);

        // Shares, share price, cost basis
        FormField sharesPrompt = new FormField();
        sharesPrompt.isRequired = true;
        // The shares field has an empty label; its three parts carry their own names instead.
        sharesPrompt.label = "";

        FormFieldPart quantityPromptPart = new FormFieldPart();
        quantityPromptPart.id = QUANTITY;
        quantityPromptPart.name = TextFormatter.getString(ResourceIds.shares);
        quantityPromptPart.type = "TEXT";
        quantityPromptPart.placeholderValue = TextFormatter.getString(ResourceIds.number_of_shares);
        quantityPromptPart.characterSet = "NUMERIC";
        quantityPromptPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        quantityPromptPart.formatPrecision = 2;
        if (holding != null) {
            quantityPromptPart.setNumericValue(holding.quantity);
        }
        sharesPrompt.parts = new ArrayList<>();
        sharesPrompt.parts.add(quantityPromptPart);

        FormFieldPart pricePromptPart = new FormFieldPart();
        pricePromptPart.id = PRICE;
        pricePromptPart.name = TextFormatter.getString(ResourceIds.price);
        pricePromptPart.type = "TEXT";
        pricePromptPart.placeholderValue = TextFormatter.getString(ResourceIds.zero_dollar_placeholder);
        pricePromptPart.characterSet = "NUMERIC";
        pricePromptPart.formatSymbol = "$";
        pricePromptPart.formatPrecision = 2;
        pricePromptPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        if (holding != null) {
            pricePromptPart.setNumericValue(holding.price);
        }
        sharesPrompt.parts.add(pricePromptPart);

        FormFieldPart costBasisPromptPart = new FormFieldPart();
        costBasisPromptPart.id = COSTBASIS;
        costBasisPromptPart.name = TextFormatter.getString(ResourceIds.cost_basis);
        costBasisPromptPart.type = "TEXT";
        costBasisPromptPart.placeholderValue = TextFormatter.getString(ResourceIds.optional);
        costBasisPromptPart.characterSet = "NUMERIC";
        costBasisPromptPart.formatSymbol = "$";
        costBasisPromptPart.formatPrecision = 2;
        costBasisPromptPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        costBasisPromptPart.isOptional = true;
        if (holding != null) {
            costBasisPromptPart.setNumericValue(holding.costBasis);
        }
        sharesPrompt.parts.add(costBasisPromptPart);
        prompts.add(sharesPrompt);

        return prompts;
    }

    /**
     * Builds a required coin picker followed by a quantity and price field. It uses finer
     * precision than getPrompts (8 decimals for quantity, 6 for price) so that small coin amounts
     * and prices fit.
     */
    public static List<FormField> getCryptoPrompts(Holding holding) {
        ArrayList<FormField> prompts = new ArrayList<>();

        FormField cryptoPrompt = new FormField();
        cryptoPrompt.isRequired = true;
        cryptoPrompt.label = TextFormatter.getString(ResourceIds.symbol);
        FormFieldPart cryptoPromptPart = new FormFieldPart();
        cryptoPromptPart.name = cryptoPrompt.label;
        cryptoPromptPart.id = CURRENCY;
        cryptoPromptPart.type = "OPTIONS";
        cryptoPromptPart.dropDownStyle = FormFieldPart.FormDropDownStyle.NEXT;
        cryptoPromptPart.placeholderValue = cryptoPromptPart.name;

        HoldingsManager holdingsManager = HoldingsManager.getInstance(AppContext.getAppContext());
        // A null search returns the full coin list here. Each coin's currency code serves as both
        // the option id and the displayed value.
        List<Cryptocurrency> cryptocurrencyList = holdingsManager.searchCryptocurrency(null);
        cryptoPromptPart.validValues = new ArrayList<>(cryptocurrencyList.size());
        for (Cryptocurrency coin : cryptocurrencyList) {
            cryptoPromptPart.validIds.add(coin.currency);
            cryptoPromptPart.validValues.add(coin.currency);
        }

        if (holding != null) {
            // Reading the coin through getCryptocurrency parses the ticker first. A holding whose
            // ticker is not a coin gets "" rather than null.
            String value = holding.getCryptocurrency();
            cryptoPromptPart.value = value == null ? "" : value;
        }
        cryptoPrompt.parts = new ArrayList<>();
        cryptoPrompt.parts.add(cryptoPromptPart);
        prompts.add(cryptoPrompt);

        // Quantity, price
        FormField sharesPrompt = new FormField();
        sharesPrompt.isRequired = true;
        sharesPrompt.label = "";

        FormFieldPart quantityPromptPart = new FormFieldPart();
        quantityPromptPart.id = QUANTITY;
        quantityPromptPart.name = TextFormatter.getString(ResourceIds.quantity);
        quantityPromptPart.type = "TEXT";
        quantityPromptPart.placeholderValue = quantityPromptPart.name;
        quantityPromptPart.characterSet = "NUMERIC";
        quantityPromptPart.formatPrecision = 8;
        quantityPromptPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        if (holding != null) {
            quantityPromptPart.setNumericValue(holding.quantity);
        }
        sharesPrompt.parts = new ArrayList<>();
        sharesPrompt.parts.add(quantityPromptPart);

        FormFieldPart pricePromptPart = new FormFieldPart();
        pricePromptPart.id = PRICE;
        pricePromptPart.name = TextFormatter.getString(ResourceIds.price);
        pricePromptPart.type = "TEXT";
        pricePromptPart.placeholderValue = pricePromptPart.name;
        pricePromptPart.characterSet = "NUMERIC";
        pricePromptPart.formatSymbol = "$";
        pricePromptPart.formatPrecision = 6;
        pricePromptPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        if (holding != null) {
            pricePromptPart.setNumericValue(holding.price);
        }
        sharesPrompt.parts.add(pricePromptPart);
        prompts.add(sharesPrompt);

        return prompts;
    }

    /**
     * Sorts biggest movers first: by absolute one-day percent change, descending, then by absolute
     * one-day value change. For example, -5% comes before +3%, and two holdings at 2% are ordered
     * by the larger absolute dollar change.
     */
    @Override
    public int compareTo(Holding holding) {
        double changeA = Math.abs(oneDayPercentChange);
        double changeB = Math.abs(holding.oneDayPercentChange);
        if(changeA > changeB) {
            return -1;
        } else if (changeA < changeB) {
            return 1;
        }

        double gainA = Math.abs(oneDayValueChange);
        double gainB = Math.abs(holding.oneDayValueChange);

        if (gainA > gainB) {
            return -1;
        } else if (gainA < gainB) {
            return 1;
        } else {
            return 0;
        }
    }

    public static class HoldingType {
        public static final String CASH = "Cash";
        public static final String FUND = "Fund";
        public static final String ALL = "All";
        public static final String OTHER = "Other";
        public static final String STOCK = "Stock";
        public static final String BOND = "Bond";
        public static final String ETF = "ETF";
    }

    public static class PriceSource {
        public static final String MARKET = "MARKET";
        public static final String USER = "USER";
    }

    /**
     * Same ordering as compare(Object, Object): ticker first, then description.
     */
    public static Comparator<Holding> SORT_NAME = new Comparator<Holding>() {
        @Override
        public int compare(Holding h1, Holding h2) {
            int compareTicker = TextFormatter.compareNullableFirst(h1.ticker, h2.ticker);
            if (compareTicker == 0) {
                return TextFormatter.compareNullableFirst(h1.description, h2.description);
            } else {
                return compareTicker;
            }
        }
    };

    /**
     * Ascending by signed change, so the largest losers come first and the largest gainers last;
     * the day value change breaks ties.
     */
    public static Comparator<Holding> SORT_DAY_CHANGE = new Comparator<Holding>() {
        @Override
        public int compare(Holding h1, Holding h2) {
            if (h1.oneDayPercentChange < h2.oneDayPercentChange) {
                return -1;
            } else if (h1.oneDayPercentChange > h2.oneDayPercentChange) {
                return 1;
            }

            // Holdings have the same day change, compare day change value
            if (h1.oneDayValueChange < h2.oneDayValueChange) {
                return -1;
            } else if (h1.oneDayValueChange > h2.oneDayValueChange) {
                return 1;
            }

            return 0;
        }
    };

    /**
     * Ascending by value.
     */
    public static Comparator<Holding> SORT_VALUE = new Comparator<Holding>() {
        @Override
        public int compare(Holding h1, Holding h2) {
            return Double.compare(h1.value, h2.value);
        }
    };

    public static Comparator<Holding> SORT_PERCENT_OF_TMV = new Comparator<Holding>() {
        @Override
        public int compare(Holding h1, Holding h2) {
            return Double.compare(h1.percentOfTMV, h2.percentOfTMV);
        }
    };

    /**
     * Ascending by fund fees; holdings without data (-1) come before any real ratio, including 0.
     */
    public static Comparator<Holding> SORT_EXPENSE_RATIO = new Comparator<Holding>() {
        @Override
        public int compare(Holding h1, Holding h2) {
            return Double.compare(h1.fundFees, h2.fundFees);
        }
    };

    public static Comparator<Holding> SORT_FEES_PER_YEAR = new Comparator<Holding>() {
        @Override
        public int compare(Holding h1, Holding h2) {
            return Double.compare(h1.feesPerYear, h2.feesPerYear);
        }
    };
}
