/*
 * Holds the client's display text in public static fields that screens read directly, with no
 * lookup table or key. The fields from pet through autoIslandDungeonUnsupported have no
 * initializer, so they start as null and get their Vietnamese text only when initStrings runs;
 * initStrings must therefore be called before any of them is read. The fields from BUTTON_ACTION
 * down get their text during class initialization, and initStrings does not touch them. No field
 * is final, so any code can reassign one, and a later call to initStrings puts back the Vietnamese
 * value of every field it sets.
 */
package game;

/**
 * Vietnamese UI text, filled in by {@link #initStrings()}.
 */
public class GameStrings {

    /**
     * Each field from here through autoIslandDungeonUnsupported is null until initStrings assigns
     * it. Concatenating a null field puts the four letters null into the text. Calling a method on
     * a null field, such as length, or passing it as the pattern to String.format, throws
     * NullPointerException. A screen built before initStrings runs therefore shows or breaks on
     * null, not Vietnamese text.
     */
    public static String pet;
    public static String petCollection;
    public static String promoteLiteText;
    public static String confirmSuffixLite;
    public static String mentorshipPoints;
    public static String mentorRequestSuffix;
    public static String requestMentor;
    public static String player;
    public static String titleLabel;
    public static String mentor;
    public static String disciple;
    public static String mentorshipLevelLabel;
    public static String personalMentorshipPointsLabel;
    public static String mentorship;
    public static String personal;
    public static String mentorshipRelation;
    public static String cumulativeAccumulation;
    public static String fashionUpgrade;
    public static String journeyBadge;
    public static String pointsWord;
    public static String rubySpendAccumulation;
    public static String contribution;
    public static String scoopCakes;
    public static String betHistory;
    /**
     * The names of these four fields do not follow their texts. In initStrings, tai gets the words
     * for placing a bet and xiu gets the all-in text. The two betting sides, Tài and Xỉu, go into
     * smallLabel and allLabel. Choose a field by the text initStrings gives it.
     */
    public static String tai;
    public static String xiu;
    public static String smallLabel;
    public static String allLabel;
    public static String betPlacedLabel;
    public static String betSideLabel;
    public static String amountPrompt;
    public static String invalidAmountMsg;
    public static String notOpened;
    public static String itemName;
    public static String auction;
    public static String finalPrice;
    public static String timeRemaining;
    public static String itemNameShort;
    public static String auctionShort;
    public static String finalPriceShort;
    public static String timeRemainingShort;
    public static String exchange;
    public static String received;
    public static String badgeStorage;
    public static String devilFruitBurstDescription;
    public static String playerSkills;
    public static String characterWord;
    public static String topUpAchievements;
    public static String topUpAccumulation;
    public static String topUpRewards;
    public static String byLabel;
    public static String wantedList;
    public static String wantedIssued;
    /**
     * Both paging messages are whole sentences, with no slot for a page number. pagePrefix and
     * page further down are the fields that carry the word for page next to a number.
     */
    public static String onFirstPage;
    public static String onLastPage;
    public static String issued;
    public static String materialsTitle;
    public static String itemsTitle;
    public static String jewelry;
    public static String alreadyReceivedTitle;
    public static String confirmLabel;
    public static String emptyList;
    public static String account;
    public static String password;
    public static String delete;
    public static String chatPrefix;
    public static String closeLabel;
    public static String login;
    public static String backLabel;
    public static String retry;
    public static String exit;
    public static String connectionLost;
    public static String nextLabel;
    public static String dodge;
    public static String levelShort;
    public static String revive;
    public static String returnToVillage;
    public static String askRecoverMethod;
    public static String askReturnToVillage;
    public static String receiveExperience;
    public static String create;
    public static String selectText;
    public static String load;
    public static String menu;
    public static String inventory;
    public static String primaryLabel;
    public static String wearWarFlag;
    public static String pkMode;
    public static String askEnablePk;
    /**
     * This field is named in upper case, like the constants that begin at BUTTON_ACTION, but it
     * has no initializer. It is null until initStrings sets it to the word for information, unlike
     * the upper-case fields below, which carry their text from class initialization.
     */
    public static String BUTTON_INFO;
    public static String removeFlag;
    public static String disablePk;
    public static String shortcuts;
    public static String amountLabel;
    public static String addPoints;
    public static String infoTitle;
    public static String statPrefix;
    public static String enterPointsToAdd;
    public static String addPointsTitle;
    public static String potentialPoints;
    public static String itemTabTitle;
    public static String confirmAddOnePoint;
    public static String skillPoints;
    public static String skillMaxLevel;
    public static String upgradeLabel;
    public static String askBuyQuantity;
    public static String confirmText;
    public static String sell;
    public static String discardLabel;
    /**
     * confirmSellFormat and confirmDiscardFormat are java.util.Formatter patterns, not finished
     * sentences. They hold three and two %s slots. String.format with fewer arguments throws
     * MissingFormatArgumentException, and extra arguments are ignored.
     */
    public static String confirmSellFormat;
    public static String confirmDiscardFormat;
    public static String quest;
    public static String mainQuestSuffix;
    public static String sideQuestSuffix;
    public static String equipment;
    public static String takeQuest;
    public static String handIn;
    public static String talk;
    public static String questLabel;
    public static String collect;
    public static String defeat;
    public static String cancelLabel;
    public static String show;
    public static String partyInfo;
    public static String questItems;
    public static String party;
    public static String partyInviteSuffix;
    public static String accept;
    public static String inviteToParty;
    public static String leave;
    public static String kickFromParty;
    public static String addFriend;
    public static String submenuLabel;
    public static String guildLeader;
    public static String conversation;
    public static String guildLabel;
    public static String incomingMessages;
    public static String notice;
    public static String thisSection;
    public static String change;
    public static String noSimilarEquipment;
    public static String register;
    public static String nameAndPasswordRequired;
    public static String characterNameRequired;
    public static String recoveryValueLabel;
    public static String recoveryTimeLabel;
    public static String done;
    public static String auto;
    public static String settings;
    public static String priority;
    public static String damage;
    public static String mpCost;
    public static String range;
    public static String targetCount;
    public static String spreadRange;
    public static String cooldown;
    public static String skill;
    public static String autoRecover;
    public static String autoAttack;
    public static String turnOn;
    public static String turnOff;
    public static String friendRequestSuffix;
    public static String listEmptyNobody;
    public static String friendList;
    public static String blackList;
    public static String update;
    public static String nextPage;
    public static String previousPage;
    public static String removeFriend;
    public static String event;
    public static String friendInvitation;
    public static String partyInvitation;
    public static String detailLabel;
    public static String keyControl;
    public static String touchControl;
    public static String takeOut;
    public static String putIn;
    public static String askTakeOutQuantity;
    public static String chest;
    public static String askPutInQuantity;
    public static String checkingGameData;
    public static String notEnoughEnergy;
    public static String inventoryFull;
    public static String autoPickUp;
    public static String completionLevel;
    public static String completed;
    public static String dataLoaded;
    public static String rewardLabel;
    public static String handInQuestLabel;
    public static String challengeInvitation;
    public static String challenge;
    public static String challengeInviteFormat;
    public static String effect;
    public static String learn;
    public static String causes;
    public static String within;
    public static String cannotConnectMobile;
    public static String fetchDataFailed;
    public static String zone;
    /**
     * The names of these two fields do not describe their texts. initStrings sets them to the
     * names of the game's two currencies, Beri and Ruby, so they work as currency words after an
     * amount.
     */
    public static String countSuffix;
    public static String statSuffix;
    public static String extol;
    public static String emailOrPhone;
    public static String passwordHint;
    public static String characterName;
    public static String receivedLabel;
    public static String repeatSuffix;
    public static String newQuest;
    public static String meetNpcForQuestFormat;
    public static String toReceiveNewQuest;
    public static String prefixText;
    public static String teleport;
    public static String askSellPrefix;
    public static String white;
    public static String noWhiteItems;
    public static String sellAllLabel;
    public static String noWhiteGreenItems;
    public static String sellMany;
    public static String itemsWord;
    public static String confirmExitKeepTraining;
    public static String confirmExitGame;
    public static String askDeleteCharacterMode;
    public static String day;
    public static String hour;
    public static String minute;
    public static String characterDeletedAfter;
    public static String characterLockedUntil;
    public static String deleteCharacter;
    public static String deleteCharacterCancelled;
    public static String passiveSkill;
    public static String cannotConnectTapRetry;
    public static String loadingPrefix;
    public static String loadingData;
    public static String logout;
    public static String iAmSupporter;
    public static String positionPrefix;
    public static String free;
    public static String screen;
    public static String enterGame;
    public static String chooseSupport;
    public static String upLabel;
    public static String noPotentialPoints;
    public static String loggingIn;
    public static String worldChannel;
    public static String enterContent;
    public static String upgradeText;
    public static String materialWord;
    public static String takeOutItem;
    public static String labelUse;
    public static String enhance;
    public static String labelClose;
    public static String destroy;
    public static String combineMaterials;
    public static String labelCombine;
    public static String enterCombineQuantity;
    public static String switchToVirtualKeys;
    public static String switchToTouch;
    public static String disablePkState;
    public static String pkStateEnabled;
    public static String trade;
    public static String lock;
    public static String resetLabel;
    public static String labelConfirm;
    public static String enterTransferAmount;
    public static String tradeInvitation;
    public static String tradeInviteSuffix;
    public static String enterTradeQuantity;
    public static String teamName;
    public static String crewMemberList;
    public static String iAmTransporter;
    public static String transport;
    public static String barter;
    public static String selfInfo;
    public static String leaveGang;
    public static String gangMembers;
    public static String flagLabel;
    public static String xpLabel;
    public static String promoteText;
    public static String contributionInfo;
    public static String expelFromShip;
    public static String chooseCompanion;
    public static String supportReady;
    public static String all;
    public static String needsAtLeastFree;
    public static String slotsSuffix;
    public static String chestTitle;
    public static String autoStore;
    public static String askAutoStore;
    public static String cannotChangeWhileInjured;
    public static String quantity;
    public static String seaOnlySkill;
    public static String hpFull;
    public static String mpFull;
    public static String lowGraphics;
    public static String awakenSkillSequence;
    public static String activeSkill;
    public static String seaSkill;
    public static String classSkill;
    public static String supportSkill;
    public static String equipmentLevelPrefix;
    public static String newGame;
    public static String loginAccount;
    public static String registerSuccess;
    public static String tutorial;
    public static String skip;
    public static String pirate;
    public static String haveFun;
    public static String meetGapToLearn;
    public static String owned;
    public static String cancelQuest;
    public static String inUseText;
    public static String settingsTitle;
    public static String autoInsertMaterialsSuffix;
    public static String newSkill;
    public static String itemUnit;
    public static String askPotentialPoints;
    public static String expand;
    public static String takeAllMaterials;
    public static String takeAllGems;
    public static String storeAllMaterials;
    public static String storeAllGems;
    public static String askTakeOutQuantityChest;
    public static String quantityPrompt;
    public static String askPutInQuantityChest;
    public static String pvp;
    public static String search;
    public static String ready;
    public static String cancelSearch;
    public static String pvpWelcome;
    public static String searchingOpponent;
    public static String readyCountdown;
    public static String searchCancelled;
    public static String pvpPointsLabel;
    public static String winLossLabel;
    public static String waitOpponentReady;
    public static String opponentReadyCountdown;
    public static String enteringMatch;
    public static String noUpgradeItem;
    public static String noDestroyItem;
    public static String buyPromptText;
    public static String attackLabel;
    public static String supportLabel;
    public static String noSupportSkillLearned;
    public static String critical;
    public static String groupPassivePoints;
    public static String levelUpSuffix;
    public static String support;
    public static String homePage;
    public static String forum;
    public static String changePassword;
    public static String forgotPassword;
    public static String joinPartyRequestSuffix;
    public static String joinParty;
    public static String adminTest;
    public static String labelNext;
    public static String punchHole;
    public static String messageNeedItem;
    public static String noGemInserted;
    public static String labelEnchant;
    public static String punchItemHole;
    public static String labelWait;
    public static String extractGem;
    public static String combineInlayGems;
    public static String openNext;
    public static String combineGems;
    public static String continuePlay;
    public static String betFeeLabel;
    public static String topUpCard;
    public static String sendingTopUp;
    public static String confirmLogoutToLogin;
    public static String locked;
    public static String noCombineQuantity;
    public static String combineAgain;
    public static String sound;
    public static String music;
    public static String soundEffects;
    public static String altLabel;
    public static String xp;
    public static String listTitle;
    public static String autoUseRevive;
    public static String autoReviveOn;
    public static String useReviveItemOnDeath;
    public static String redLineFailed;
    public static String redLinePassed;
    public static String devilActiveSkill;
    public static String devilPassiveSkill;
    public static String devilSupportSkill;
    public static String start;
    public static String chooseFlag;
    public static String clearCache;
    public static String cacheClearedRestart;
    public static String cannotConnectTap;
    public static String gang;
    public static String brothers;
    public static String minuteText;
    public static String hoursSuffix;
    public static String captain;
    public static String optionOneText;
    public static String optionTwoText;
    public static String optionThreeText;
    public static String giftText;
    public static String questTitle;
    public static String valueLabel;
    public static String kickText;
    public static String giveGiftTitle;
    public static String promoteTitle;
    public static String leaveGangTitle;
    public static String confirmPrefix;
    public static String confirmSuffix;
    public static String downLabel;
    public static String enterGangNotice;
    public static String deputyText;
    public static String decline;
    public static String gangJoinRequestSuffix;
    public static String contributionText;
    public static String confirmPrefixText;
    public static String asGangFlagSuffix;
    public static String inviteText;
    public static String applyToGang;
    public static String gangInvitation;
    public static String gangInviteSuffix;
    public static String transform;
    public static String labelRecycle;
    public static String textRate;
    public static String askTransferEnhanceFee;
    public static String toggleMessage;
    public static String gangSuffix;
    public static String labelSplit;
    public static String daysAgo;
    public static String oneWeekAgo;
    public static String you;
    public static String inventoryText;
    public static String rebirth;
    public static String rebirthLabel;
    public static String noticeTitle;
    public static String haha;
    public static String under18Warning;
    public static String claimGift;
    public static String claimed;
    public static String finalAchievement;
    public static String lightLantern;
    public static String unsold;
    public static String showName;
    public static String noData;
    public static String pagePrefix;
    public static String playersInLobbySuffix;
    public static String showHat;
    public static String fashionWeapon;
    public static String page;
    public static String retrieve;
    public static String stopSelling;
    public static String weaponHat;
    public static String outfit;
    public static String devilEnhance;
    public static String skillEnhance;
    public static String optionsText;
    public static String unlockEnhance;
    public static String current;
    public static String dungeon;
    public static String max;
    public static String maxLevel;
    public static String devilLevelLabel;
    public static String decoration;
    public static String exchangeGift;
    public static String check;
    public static String gift;
    public static String maxLevelPointsLabel;
    public static String maxLevelTitle;
    public static String healthWarning;
    public static String skyWaterfallPassed;
    public static String waterfallFailed;
    public static String pressSearchWhenReady;
    public static String searchingOpponentForYou;
    public static String enteringMatchTitle;
    public static String open;
    public static String questHeader;
    public static String wanted;
    public static String noEventMonsterNearby;
    public static String levelTooLowPrefix;
    public static String background;
    public static String quickChat;
    public static String server;
    public static String menuLabel;
    public static String noGearSetConfigured;
    public static String changeCompletedSuffix;
    public static String setupCompletedSuffix;
    public static String quickSet;
    public static String materials;
    public static String inlayGem;
    public static String both;
    public static String newSuffix;
    public static String systemName;
    public static String autoReloginAt;
    public static String activityLabel;
    public static String mastery;
    public static String fanpage;
    public static String perfect;
    public static String perfectTitle;
    public static String noSeaStoneInserted;
    public static String craftingLabel;
    public static String perfected;
    public static String activate;
    public static String activateHiddenLine;
    public static String treasure;
    public static String growl;
    public static String bark;
    public static String smash;
    public static String addCrafting;
    public static String craftingDeductionLabel;
    public static String friendlyMatch;
    public static String superRank;
    public static String rubyChallengeFormat;
    public static String superStoneTitle;
    public static String superStone;
    public static String materialStone;
    public static String challengeTitle;
    public static String gangChallenge;
    public static String matchList;
    public static String sort;
    public static String rankPositionPrefix;
    public static String titleSplit2;
    public static String gangChallengeSuffix;
    public static String combineGear;
    public static String labelMove;
    public static String showAccessory;
    public static String taitho;
    public static String featureUnderConstruction;
    public static String paymentRequestSent;
    public static String downgradeLabel;
    public static String superEnhance;
    public static String dialEnhance;
    public static String enhancePlus;
    public static String chooseGraphicsQuality;
    public static String graphicsQualityHint;
    public static String qualityLow;
    public static String qualityVeryLow;
    public static String qualityHigh;
    public static String statsHeaderPrefix;
    public static String infoHeader;
    public static String gemsHeader;
    public static String fullSetHeader;
    public static String sellBery;
    public static String askSellBeryMillions;
    public static String plusPrefix;
    public static String compareFeatureHint;
    public static String clearRemembered;
    public static String sellFromBagHint;
    public static String rate;
    public static String blockInvites;
    public static String blockingStrangers;
    public static String dailyMaintenance;
    public static String confirmPickFromFormat;
    public static String noGiftBoxChoice;
    public static String tierInfix;
    public static String superBoss;
    public static String superBossBonusHint;
    public static String giftRuby;
    public static String giftChest;
    public static String cutOpen;
    public static String standardSuffix;
    /**
     * The arrays from here through noticeTexts are also null before initStrings. Indexing a null
     * array throws NullPointerException straight away, so code cannot read a null array the way it
     * can concatenate a null String. Each length is fixed by the array literal in initStrings, and
     * any index outside it throws ArrayIndexOutOfBoundsException.
     */
    public static String[] flagNames;
    public static String[] skillKeyLabels;
    public static String[] attributeNames;
    public static String[] classNames;
    /**
     * This array holds rows of names, one row per entry of classNames. initStrings makes the first
     * row an empty array, so asking that row for any element throws ArrayIndexOutOfBoundsException
     * even though the row itself is not null.
     */
    public static String[][] characterStyleNames;
    public static String[] styleNames;
    public static String[] statNames;
    public static String[] skillTypeNames;
    public static String[] skillTargetNames;
    public static String[] pickUpCategoryNames;
    public static String[] effectNames;
    public static String[] classDescriptions;
    public static String[] enhanceMaterialNames;
    public static String[] statLabels;
    public static String[] gangRankNames;
    public static String[] menuItemNames;
    public static String[] tutorialTexts;
    /**
     * This is a jagged table. initStrings gives its rows four, four and two entries, so an index
     * that works on the first two rows can fail on the third.
     */
    public static String[][] optionHints;
    public static String[] labels;
    public static String[] optionNames;
    public static String[] messages;
    public static String[] resourceFolderNames;
    public static String[] topUpCardFields;
    public static String[] identityFieldLabels;
    public static String[] identityFieldSamples;
    public static String[] loginFieldHints;
    public static String[] itemStateNames;
    public static String[] optionLabels;
    public static String[] islandBattleOrders;
    public static String[] phrases;
    public static String[] levelRangeLabels;
    public static String[] enhanceLabels;
    public static String[] enhanceTierNames;
    public static String[] tutorialHints;
    public static String[] optionTitles;
    public static String[] blockOptionDescriptions;
    public static String[] noticeTexts;
    /**
     * These auto-mode messages are declared after the arrays, but they are plain Strings like the
     * first group. initStrings assigns them near its end, after all the arrays.
     */
    public static String autoQuestNoBread;
    public static String autoQuestNoHpPotion;
    public static String autoQuestBagFull;
    public static String autoQuestNoRepeatQuestOnMap;
    public static String autoRepeatQuest;
    public static String askEnableAutoRepeatQuest;
    public static String yesLabel;
    public static String autoRepeatQuestDisabled;
    public static String autoRepeatQuestOnStatus;
    public static String autoQuestMapChanged;
    public static String autoQuestNotEligible;
    public static String autoQuestLevelTooLow;
    public static String fullWord;
    public static String completeWord;
    public static String notFound;
    public static String onlyFor;
    public static String findTarget;
    public static String askEnableAutoSuperBoss;
    public static String autoSuperBossDisabled;
    public static String autoSuperBoss;
    public static String autoSuperBossOnStatus;
    public static String autoSuperBossKilled;
    public static String autoSuperBossNotFound;
    public static String autoSuperBossKicked;
    public static String quickOpen;
    public static String needThreeFreeSlots;
    public static String chooseGameSpeedTitle;
    public static String chooseGameSpeed;
    public static String percentSign;
    public static String gameSpeedSelectedPrefix;
    public static String gameSpeedNormal;
    public static String speedUpKey;
    public static String configSavedRestart;
    public static String autoOutfitUpgradeOutSuffix;
    public static String stop;
    public static String failed;
    public static String materialsLabel;
    public static String messageSuffix;
    public static String nameA;
    public static String nameB;
    public static String shield;
    public static String materialsPrefix;
    public static String separator;
    public static String messageNeedFirst;
    public static String journeyCoin;
    public static String noQuantityEntered;
    public static String noJourneyCoin;
    public static String journeyCoinDepleted;
    public static String autoIslandDungeon;
    public static String autoIslandDungeonEnabled;
    public static String autoIslandDungeonDisabled;
    public static String autoIslandDungeonUnsupported;
    /**
     * Texts that callers read but neither table holds: no line of initStrings or of the English
     * table sets them, so each gets a plain working text here, which the screens that read it
     * show in either language; questNpcName is the name the repeat-quest bot looks for on the map.
     */
    public static String BUTTON_ACTION = "Action";
    public static String BUTTON_EQUIP = "Equip";
    public static String BUTTON_TAG = "Tag";
    public static String ITEM_LIST_TITLE = "Items";
    public static String LABEL_MODE_ICON = "Buy";
    public static String LABEL_MODE_TEXT = "Bought";
    public static String MENU_TITLE = "Menu";
    public static String UNIT_LABEL = "Units";
    public static String actionLabel = "Edit";
    public static String actionMenuTitle = "Actions";
    public static String actionPrefix = "Item: ";
    public static String addLabel = "Add";
    public static String attrLabelB = "Not equipped";
    public static String autoBuyEndMsg = "Inventory full, auto buy stopped.";
    public static String autoBuyFailMsg = "Invalid amount.";
    public static String autoBuyLabel = "Auto buy";
    public static String battleTitle = "Battle";
    public static String bidLabel = "Priority";
    public static String bigPanelTitle = "Info";
    public static String blankText = "";
    public static String blockText = "Chat";
    public static String blockedHint = "Blocked";
    /**
     * The arrays in this group carry their own literals. bonusNames has six entries, itemNames
     * four, skillLabels five and tabNames three, and those lengths bound every index a caller can
     * use. Each array object is created once, at class initialization, and initStrings does not
     * replace it.
     */
    public static String[] bonusNames = {"Type 1", "Type 2", "Type 3", "Type 4", "Type 5", "Type 6"};
    public static String buffDescription = "Buff";
    /**
     * Read this field by its text, OK, not by its name. The same holds for nearby fields whose
     * names and texts differ, such as buttonFirst, which holds Amount, and sellLabel, which holds
     * Upgrade.
     */
    public static String buttonCancel = "OK";
    public static String buttonFirst = "Amount";
    public static String cannotHint = "Not in use";
    public static String captionA = "Menu";
    public static String captionB = "Menu";
    public static String changeRegion = "Change region";
    public static String closeMessage = "Closed.";
    public static String closedTitle = "Closed";
    public static String confirmSuffixText = "?";
    public static String connecting = "Connecting...";
    public static String contributionTotalLabel = "Total donation";
    public static String costLabel = "Reach";
    public static String customName = "Item 772";
    public static String decreaseText = "Previous";
    public static String defaultLabel = "Menu";
    public static String defaultText = "Menu";
    public static String defaultTitle = "Slots";
    public static String detailSub = "Contents:";
    public static String detailTitle = "Details";
    public static String dialogButton = "Text";
    public static String dialogLabel = "Chat";
    public static String dialogTitle = "Enter text";
    /**
     * The text here is a camelCase token, not a sentence for players. Anything that compares
     * against or stores under this value depends on its exact spelling, so translating it would
     * change that key.
     */
    public static String displayModeRecord = "displayMode";
    public static String emptyButtonText = "Load";
    public static String emptyLabel = "Empty";
    public static String emptySlotText = "Empty slot";
    public static String english = "English";
    public static String errorText = "Nothing selected.";
    public static String fallbackName = "Chat";
    public static String filterOtherLabel = "Other";
    public static String firstLabel = "Select";
    public static String firstTabLabel = "Tab 1";
    public static String footerLabel = "Other";
    public static String fourthLabel = "Send";
    public static String groupLabel = "Group";
    public static String headerEnhance = "Enhance";
    public static String headerText = "Player";
    public static String headerTitle = "Details";
    public static String hintText = "Info";
    public static String hintTitle = "Hint";
    public static String hpLabel = "HP: ";
    public static String imageCancelled = "Image cancelled.";
    public static String imageDenied = "Image denied.";
    public static String imageFailed = "Image failed to load.";
    public static String imageRejected = "Image rejected.";
    public static String increaseText = "Next";
    public static String inputPrompt = "Enter the card code";
    public static String inputWarning = "Check the code before you confirm.";
    /**
     * This is a two-slot Formatter pattern. For example, String.format(itemInfoFormat, "Potion",
     * "3") gives "Potion x 3", with the first argument before the x and the second after it.
     */
    public static String itemInfoFormat = "%s x %s";
    public static String itemLabel = "Item";
    public static String[] itemNames = {"Item 1", "Item 2", "Item 3", "Item 4"};
    public static String itemPrefix = "Amount:";
    public static String joinLabel = "Join";
    public static String killsLabel = "Kills";
    public static String labelAction = "Action";
    public static String labelBonusRate = "Bonus: ";
    public static String labelBuy = "Buy";
    public static String labelDefault = "Close";
    public static String labelEmote = "Back";
    public static String labelEnter = "Enter";
    public static String labelHeader = "Messages";
    public static String labelIcon = "Claimed";
    public static String labelInput = "Info";
    public static String labelList = "List";
    public static String labelOption1 = "Option 1";
    public static String labelOption2 = "Option 2";
    public static String labelPlain = "View";
    public static String labelPrefix = "Go";
    public static String labelSell = "Sell";
    public static String labelSpecial = "Continue";
    public static String labelSuffix = "back";
    public static String labelText = "Claim";
    public static String labelTitleB = "Upgrade";
    public static String labelTitleC = "Upgrade";
    public static String labelTitleD = "Upgrade";
    public static String labelTypeA = "View";
    public static String labelTypeB = "Claim";
    public static String labelTypeC = "Claimed";
    public static String labelValue = "Value: ";
    public static String language = "Language";
    public static String languageOption2 = "Language 2";
    public static String languageOption3 = "Language 3";
    public static String languageOption4 = "Language 4";
    public static String languageOption5 = "Language 5";
    public static String leftLabel = "Left";
    /**
     * The spaces on both sides let this sit between a name and a number. For example, "Luffy" +
     * levelLabel + 10 gives "Luffy Lv 10". lockedSuffix opens with a space for the same reason, so
     * a name followed by it reads "Sword (Max)".
     */
    public static String levelLabel = " Lv ";
    public static String levelPrefix = "Reach";
    public static String levelSuffix = "";
    public static String levelWord = "Level";
    public static String lockedSuffix = " (Max)";
    public static String maxRankText = "Max level";
    public static String menuSuffix = "";
    public static String menuTitle = "Menu";
    public static String messageNotEnough = "Not enough.";
    /**
     * This array has length zero. A loop over it runs no times, and reading any index, including
     * zero, throws ArrayIndexOutOfBoundsException. typeNames further down is the same.
     */
    public static String[] messagePairs = {};
    public static String messagePrefix = "";
    public static String modeMismatchMsg = "This skill cannot be used in this mode.";
    public static String moveLabel = "Move";
    public static String nameLabel = "Send";
    /**
     * The leading space goes between a name and a number. For example, "Ship" + nameSeparator + 12
     * gives "Ship #12".
     */
    public static String nameSeparator = " #";
    public static String nameTitle = "Enter the amount of money";
    public static String noSlotsText = "None";
    public static String noTargetHint = "No target";
    public static String noTimeText = "No time";
    public static String notUsedText = "Not in use";
    public static String noteText = "Note";
    public static String noticeSent = "Request sent.";
    public static String okLabel = "OK";
    public static String optionLabel = "Option:";
    public static String plusText = "12+";
    public static String promptTitle = "Learn this skill?";
    public static String questNpcName = "Quest Master";
    /**
     * questionPrefix ends with a space so that a count can follow it directly. For example,
     * questionPrefix + 3 gives "Repeat 3".
     */
    public static String questionPrefix = "Repeat ";
    public static String questionSuffix = "times";
    public static String rankLabel = "Rank";
    public static String recordLabel = "Record";
    public static String regionConfirm = "Change region?";
    public static String repairLabel = "Level up";
    public static String resetNotice = "Data reloaded.";
    public static String rightLabel = "Right";
    public static String secondLabel = "Accept";
    public static String secondTabLabel = "Tab 2";
    public static String sectionLabel = "Battle";
    public static String sectionTitle = "Info";
    public static String sectionTitleB = "List";
    public static String selectPageText = "Select page";
    public static String selectSlotText = "Select slot";
    public static String selectTitle = "Select";
    public static String selectionTitle = "Select";
    public static String sellLabel = "Upgrade";
    public static String sendLabel = "Send";
    public static String sentMessage = "Sent.";
    /**
     * Joining two numbers with this gives a fraction-style pair. For example, 3 + separatorLabel +
     * 10 gives "3/10".
     */
    public static String separatorLabel = "/";
    public static String shop10Text = "Shop 10";
    public static String shop12Text = "Shop 12";
    public static String shop13Text = "Shop 13";
    public static String shop9Text = "Shop 9";
    public static String[] skillLabels = {"Skill 1", "Skill 2", "Skill 3", "Skill 4", "Skill 5"};
    public static String skillStatLabel = "Stat: ";
    public static String slotsLabel = "Slots:";
    public static String staminaLabel = "Stamina: ";
    public static String statsTitle = "Stats";
    public static String statusText = "Status";
    /**
     * Like displayModeRecord, this is a lower-case token, not display wording. Its exact spelling
     * matters to any comparison made against it.
     */
    public static String successKeyword = "success";
    public static String[] tabNames = {"Tab 1", "Tab 2", "Tab 3"};
    public static String textBonus = "Bonus: ";
    public static String textDialogButton = "Notice";
    public static String textDialogTitle = "Enter the new notice";
    public static String textLabel = "Text";
    public static String thirdLabel = "Decline";
    public static String thirdTabLabel = "Tab 3";
    public static String toggleText = "Close";
    public static String[] typeNames = {};
    public static String unavailableText = "Unavailable";
    public static String unitAttackLabel = "Attack";
    public static String unitLabel = "Total";
    public static String unitWaitLabel = "Wait";
    public static String unknownLabel = "Max level";
    public static String unknownName = "Unknown";
    public static String updateConfirm = "Update the game?";
    public static String upgradeBonusText = "Bonus";
    public static String useAllLabel = "Use all";
    public static String useHint = "In use";
    public static String useLabel = "Use";
    public static String useQuantityLabel = "Enter amount";
    public static String useTitlePrefix = "Use ";
    /**
     * Each language name is written in that language itself, so english holds English and
     * vietnamese holds Tiếng Việt. A player can find their own language without reading the other
     * one.
     */
    public static String vietnamese = "Tiếng Việt";
    public static String waitLabel = "Wait";
    /**
     * The English table (Overlay) sets it; initStrings has no text for it, so the initializer
     * gives the Vietnamese table the same Ok.
     */
    public static String buttonOk = "Ok";


    /**
     * Sets every field declared above without an initializer, one plain assignment after another.
     * It takes no input, has no branches and returns nothing. Each call builds new arrays, so a
     * caller that kept a reference from an earlier call keeps the old array. The fields are shared
     * statics with no locking, so a thread reading them while another thread runs this method can
     * see some fields already set and others still null.
     */
    public static void initStrings() {


        pet = "Pet";
        petCollection = "Bộ Sưu Tập Thú Cưng";
        promoteLiteText = "Rời Sư đồ";
        confirmSuffixLite = "rời Sư đồ";
        mentorshipPoints = "Điểm sư đồ";
        // The leading space lets a player name go directly in front. For example, "X" +
        // mentorRequestSuffix reads "X muốn bái bạn làm sư phụ." partyInviteSuffix,
        // joinPartyRequestSuffix, gangJoinRequestSuffix and gangInviteSuffix below follow the same
        // name-first pattern.
        mentorRequestSuffix = " muốn bái bạn làm sư phụ.";

        requestMentor = "Bái sư";
        player = "Người Chơi";

        // Labels like this end with a colon and a space, so a value appended straight after reads
        // cleanly. For example, titleLabel + "Sư phụ" gives "Chức danh: Sư phụ". The two
        // mentorship labels below end the same way.
        titleLabel = "Chức danh: ";
        mentor = "Sư phụ";
        disciple = "Đệ tử";
        mentorshipLevelLabel = "Cấp độ sư đồ: ";
        personalMentorshipPointsLabel = "Điểm sư đồ cá nhân: ";
        mentorship = "Sư Đồ";

        personal = "Cá nhân";
        mentorshipRelation = "Quan hệ sư đồ";
        cumulativeAccumulation = "Tích Luỹ Cộng Dồn";
        fashionUpgrade = "Nâng Cấp Thời Trang";
        journeyBadge = "HUY HIỆU HÀNH TRÌNH";
        pointsWord = "điểm";
        rubySpendAccumulation = "Tích tiêu Ruby";
        contribution = "Cống hiến";
        scoopCakes = "Vớt bánh";
        betHistory = "Lịch Sử Đặt Cược";

        // These four texts are the betting words: place a bet, all-in, and the two sides Tài and
        // Xỉu. They go into fields whose names do not match, as noted at the declarations. Code
        // that shows a side must read smallLabel or allLabel.
        tai = "Đặt cược";
        xiu = "Tất tay";
        smallLabel = "Tài";
        allLabel = "Xỉu";


        betPlacedLabel = "Đã cược:";
        betSideLabel = "Cửa:";
        // This hint and invalidAmountMsg state the same limits: 1000 to 500,000, in steps of 1000.
        // For example, 25000 is 25 steps. If one text changes, change the other with it.
        amountPrompt = "Nhập số tiền (1000 - 500.000)";
        // This carries the same bounds as amountPrompt.
        invalidAmountMsg = "Vui lòng nhập số tiền chia hết cho 1000 và nhỏ hơn 500.000. Ví dụ 1000, 5000, 25000, ...";


        notOpened = "Chưa mở";


        // Each auction column header comes in a full form and a short form, with dots marking
        // where a word was cut. The two forms are separate fields, so a new wording for a column
        // must be written into both.
        itemName = "Tên vật phẩm";
        auction = "Đấu giá";
        finalPrice = "Giá chót";
        timeRemaining = "Thời gian còn";
        itemNameShort = "Tên VP";
        auctionShort = "Đ.Giá";
        finalPriceShort = "G.Chót";
        timeRemainingShort = "T.Gian";

        exchange = "Đổi";
        received = "Nhận được";

        badgeStorage = "Kho Huy Hiệu";
        devilFruitBurstDescription = "gây ra bộc phá tăng sức mạnh trái ác quỷ lên";
        playerSkills = "chiêu thức người chơi";
        characterWord = "nhân vật";


        // The three top-up titles differ in case. topUpAchievements and topUpRewards capitalise
        // each word like a heading, and topUpAccumulation is in sentence case. Each is a separate
        // text and can change on its own.
        topUpAchievements = "Thành Tích Nạp Thẻ";
        topUpAccumulation = "Tích luỹ nạp";
        topUpRewards = "Phần Thưởng Nạp";

        byLabel = "Bởi";
        wantedList = "Danh Sách Lệnh Truy Nã";
        wantedIssued = "Lệnh Truy Nã Đã Phát";
        onFirstPage = "Bạn đang ở trang đầu tiên";//paging
        onLastPage = "Bạn đang ở trang cuối cùng";//paging

        issued = "Đã Phát";
        alreadyReceivedTitle = "Đã Nhận";
        confirmLabel = "Nhận thưởng";
        emptyList = "Danh sách trống";

        account = "Tài khoản";
        password = "Mật khẩu";
        delete = "Xóa";
        chatPrefix = "Chat";
        closeLabel = "Đóng";
        login = "Đăng nhập";
        backLabel = "Trở về";
        retry = "Thử lại";
        exit = "Thoát";
        connectionLost = "Mất kết nối với máy chủ. Vui lòng thử lại.";
        nextLabel = "Tiếp";
        dodge = "Né đòn";
        levelShort = "Lv";
        revive = "Hồi sinh";
        returnToVillage = "Về làng";
        askRecoverMethod = "Bạn muốn hồi phục bằng cách?";
        askReturnToVillage = "Bạn muốn về làng để hồi phục?";
        // The \n splits this button text into two rows: the word for receive, then the word for
        // experience. A renderer that honours line breaks draws it as two lines, and one that does
        // not shows the raw break.
        receiveExperience = "Nhận\nKinh nghiệm";
        create = "Tạo";
        selectText = "Chọn";
        load = "Tải";
        menu = "Menu";
        inventory = "Hành Trang";
        primaryLabel = "Sử dụng";
        wearWarFlag = "Đeo cờ chiến";
        pkMode = "Đồ sát";
        askEnablePk = "Bạn muốn bật chế độ đồ sát?";
        BUTTON_INFO = "Thông tin";
        removeFlag = "Tháo cờ";
        disablePk = "Tắt đồ sát";
        shortcuts = "Phím tắt";
        // The trailing space lets a key letter follow. For example, amountLabel +
        // skillKeyLabels[0] gives "Phím Q". The field's name does not describe this key text.
        amountLabel = "Phím ";
        addPoints = "Cộng điểm";
        infoTitle = "Thông Tin";
        statPrefix = "Giá:";
        enterPointsToAdd = "Nhập số điểm muốn cộng.";
        addPointsTitle = "Cộng Điểm";
        potentialPoints = "Điểm tiềm năng";
        itemTabTitle = "Kỹ Năng";
        confirmAddOnePoint = "Bạn muốn cộng 1 điểm vào đây.";
        skillPoints = "Điểm kỹ năng";
        skillMaxLevel = "Chiêu thức đã đạt cấp tối đa.";
        // This holds the word for buy. A caller needs that word whatever the field is named, so
        // keep the text as it is when editing nearby upgrade texts.
        upgradeLabel = "Mua";
        askBuyQuantity = "Bạn muốn mua với số lượng bao nhiêu?";
        confirmText = "Vui lòng chờ.";
        sell = "Bán";
        discardLabel = "Vứt bỏ";
        // The run of spaces and the \n are part of the sentence. String.format(confirmSellFormat,
        // "A", "100", "Beri") gives "Bạn muốn bán   A Giá:" on one line and " 100 Beri?" on the
        // next, with the three arguments landing in that order.
        confirmSellFormat = "Bạn muốn bán   %s Giá:\n %s %s?";

        // Two slots, filled in argument order. For example, String.format(confirmDiscardFormat,
        // "3", "A") gives "Bạn muốn vứt bỏ 3 A?".
        confirmDiscardFormat = "Bạn muốn vứt bỏ %s %s?";
        quest = "Nhiệm vụ";
        // These suffixes open with a space and wrap their word in parentheses, so they attach
        // straight to a name. For example, "X" + mainQuestSuffix gives "X (chính)". repeatSuffix,
        // gangSuffix and newSuffix further down use the same shape.
        mainQuestSuffix = " (chính)";
        sideQuestSuffix = " (phụ)";
        equipment = "Trang Bị";
        takeQuest = "Nhận";
        handIn = "Trả";
        talk = "Giao tiếp";
        questLabel = "Nhiệm vụ:";
        collect = "Thu thập";
        defeat = "Hạ gục";
        cancelLabel = "Hủy";
        show = "Hiển thị";
        partyInfo = "Thông tin nhóm";
        questItems = "Vật phẩm nhiệm vụ";
        party = "Nhóm";
        partyInviteSuffix = " mời bạn vào nhóm?";
        accept = "Chấp nhận";
        inviteToParty = "Mời vào nhóm";
        leave = "Rời";
        kickFromParty = "Kick khỏi nhóm";
        addFriend = "Kết bạn";
        submenuLabel = "Chức Năng";
        conversation = "Trò chuyện";
        guildLabel = "Bang hội";
        guildLeader = "Bang chủ";
        incomingMessages = "Tin đến";
        notice = "Thông báo";
        thisSection = "mục này";
        change = "Thay đổi";
        noSimilarEquipment = "Không có trang bị tương tự trong hành trang.";
        register = "Đăng ký";
        nameAndPasswordRequired = "Tên và mật khẩu không được để trống.";
        characterNameRequired = "Tên nhân vật không thể để trống.";
        recoveryValueLabel = "Giá trị hồi: ";
        recoveryTimeLabel = "Thời gian hồi: ";
        done = "Xong";
        auto = "Tự động";
        settings = "Cài đặt";
        priority = "Ưu tiên";
        damage = "Sát thương";
        mpCost = "Hao tổn MP";
        range = "Phạm vi";
        targetCount = "Số mục tiêu";
        spreadRange = "Phạm vi lan";
        cooldown = "Hồi chiêu";
        skill = "Chiêu thức";
        autoRecover = "tự hồi phục";
        autoAttack = "Tự động đánh";
        // turnOn and turnOff end with a space, and autoRecover and autoPickUp start in lower case,
        // so they can be joined into one phrase. For example, turnOn + autoPickUp gives "Bật tự
        // nhặt đồ", and turnOff + autoRecover gives "Tắt tự hồi phục".
        turnOn = "Bật ";
        turnOff = "Tắt ";
        friendRequestSuffix = "muốn thêm bạn vào danh sách bạn bè.";
        listEmptyNobody = "Không có ai trong danh sách.";
        friendList = "Danh sách bạn bè";
        blackList = "Danh sách đen";
        update = "Cập nhật";
        nextPage = "Trang sau";
        previousPage = "Trang trước";
        removeFriend = "Xóa bạn";
        event = "Sự kiện";
        friendInvitation = "Lời mời kết bạn";
        partyInvitation = "Mời vào nhóm";
        detailLabel = "Xem";
        // keyControl and touchControl name the two control modes. switchToVirtualKeys and
        // switchToTouch, set further down, are the matching commands that move from one mode to
        // the other.
        keyControl = "Cảm ứng phím";
        touchControl = "Cảm ứng chạm";
        takeOut = "Lấy ra";
        putIn = "Cất vào";
        // Both questions end with a space and no question mark, so an item name can follow them.
        // The chest versions below, askTakeOutQuantityChest and askPutInQuantityChest, are
        // separate fields, and changing one of these leaves the chest versions as they are.
        askTakeOutQuantity = "Bạn muốn lấy ra bao nhiêu ";
        chest = "Rương đồ";
        askPutInQuantity = "Bạn muốn cất vào bao nhiêu ";
        checkingGameData = "Đang kiểm tra dữ liệu trò chơi. Vui lòng chờ.";
        notEnoughEnergy = "không đủ năng lượng";
        inventoryFull = "Hành trang đầy";
        autoPickUp = "tự nhặt đồ";
        completionLevel = "Mức độ hoàn thành";
        completed = "Đã hoàn thành";
        dataLoaded = "Tải dữ liệu đã xong. Chúc bạn chơi game vui vẻ.";
        rewardLabel = "Phần thưởng:";
        handInQuestLabel = "Trả nhiệm vụ: ";
        challengeInvitation = "Lời mời thách đấu";
        challenge = "Thách đấu";
        // The first slot takes the challenger and the second takes the stake. For example,
        // String.format(challengeInviteFormat, "X", "1000") gives "X muốn mời bạn vào 1 trận đấu
        // 1vs1. Mức cược 1000."
        challengeInviteFormat = "%s muốn mời bạn vào 1 trận đấu 1vs1. Mức cược %s.";
        effect = "Tác dụng";
        learn = "Học";
        causes = "gây";
        within = "trong";
        cannotConnectMobile = "Không thể kết nối với máy chủ. Vui lòng kiểm tra lại mạng di động và kết nối lại.";
        fetchDataFailed = "Lấy dữ liệu thất bại vui lòng thử lại.";
        zone = "Khu";
        // These two texts are the currency names Beri and Ruby. Joined after an amount with a
        // space between, they read like "500 Beri" or "20 Ruby".
        countSuffix = "Beri";
        statSuffix = "Ruby";
        extol = "Extol";
        emailOrPhone = "Email hoặc số điện thoại";
        passwordHint = "Mật khẩu";
        characterName = "Tên nhân vật";
        receivedLabel = "Nhận được:";
        repeatSuffix = " (lặp)";
        newQuest = "Nhiệm vụ mới";
        // With one slot, String.format(meetNpcForQuestFormat, "X") gives "Hãy đến gặp X để nhận
        // nhiệm vụ mới." toReceiveNewQuest is the same sentence's ending on its own, with no slot,
        // so one phrase lives in two fields that must be edited together.
        meetNpcForQuestFormat = "Hãy đến gặp %s để nhận nhiệm vụ mới.";
        toReceiveNewQuest = "để nhận nhiệm vụ mới.";
        prefixText = "Thông tin nhiệm vụ";
        teleport = "Dịch chuyển";
        // white and sellAllLabel name two colour filters, white and white-green. noWhiteItems and
        // noWhiteGreenItems are the matching messages for when the bag holds nothing of that
        // filter, one per filter. askSellPrefix ends with a space for whatever follows it.
        askSellPrefix = "Bạn muốn bán ";
        white = "Trắng";
        noWhiteItems = "Bạn không có vật phẩm màu trắng nào trong hành trang.";
        sellAllLabel = "Trắng-Xanh";
        noWhiteGreenItems = "Bạn không có vật phẩm màu trắng và xanh lá nào trong hành trang.";
        sellMany = "Bán nhiều";
        itemsWord = "vật phẩm";

        confirmExitKeepTraining = "Bạn muốn thoát game? Nhân vật của bạn sẽ vẫn tiếp tục luyện tập.";
        confirmExitGame = "Bạn muốn thoát khỏi trò chơi?";
        askDeleteCharacterMode = "Bạn có muốn chuyển sang chế độ xóa nhân vật?";
        // The time words are lower case and carry no spaces, and characterDeletedAfter has no
        // trailing space, so a caller supplies the spacing. For example, characterDeletedAfter + "
        // 2 " + day gives "nhân vật sẽ bị xóa vĩnh viễn sau 2 ngày".
        day = "ngày";
        hour = "giờ";
        minute = "phút";
        characterDeletedAfter = "nhân vật sẽ bị xóa vĩnh viễn sau";
        characterLockedUntil = "nhân vật đang bị khóa, được mở sau";
        deleteCharacter = "Xóa nhân vật";
        deleteCharacterCancelled = "Thao tác xóa nhân vật đã được hủy.";
        passiveSkill = "Chiêu nội tại";
        // The two \n characters make this a three-line message: cannot connect, check the network,
        // tap to retry. cannotConnectTap further down holds a shorter one-line version.
        cannotConnectTapRetry = "Không thể kết nối đến máy chủ.\nVui lòng kiểm tra lại kết nối mạng.\nChạm vào màn hình để thử lại.";
        // The trailing space lets a resource name follow. For example, loadingPrefix +
        // resourceFolderNames[9] gives "Đang nạp Địa hình".
        loadingPrefix = "Đang nạp ";
        loadingData = "Đang nạp dữ liệu.";
        logout = "Đăng xuất";
        iAmSupporter = "tôi là người hỗ trợ";
        // positionPrefix and rankPositionPrefix, set further down, hold the same text but are
        // separate fields. An edit to one does not reach the other.
        positionPrefix = "Vị trí ";
        free = "Tự do";
        screen = "Màn hình";
        enterGame = "Vào game";
        chooseSupport = "Chọn hỗ trợ";
        upLabel = "Tiềm Năng";
        noPotentialPoints = "Bạn không còn điểm tiềm năng?";
        loggingIn = "Đang đăng nhập. Vui lòng chờ.";
        worldChannel = "Kênh thế giới";
        enterContent = "Nhập nội dung";
        upgradeText = "Nâng cấp";
        materialWord = "nguyên liệu";
        takeOutItem = "Lấy ra";
        labelUse = "Bỏ vào";
        enhance = "Cường Hóa";
        labelClose = "Tách vật phẩm";
        destroy = "Phá hủy";
        combineMaterials = "Ghép Nguyên Liệu";
        labelCombine = "Ghép";
        enterCombineQuantity = "Nhập số lượng bạn muốn ghép.";
        switchToVirtualKeys = "Chuyển sang dùng phím ảo";
        switchToTouch = "Chuyển sang dùng chạm";
        disablePkState = "Tắt trạng thái đồ sát";
        pkStateEnabled = "Trạng thái Đồ Sát đã bật";
        trade = "Giao Dịch";
        lock = "Khóa";
        resetLabel = "Nhập Tiền";
        labelConfirm = "Xác Nhận";
        enterTransferAmount = "Nhập số tiền bạn muốn chuyển";
        tradeInvitation = "Lời mời giao dịch";
        tradeInviteSuffix = "muốn mời bạn thực hiện một giao dịch.";
        enterTradeQuantity = "Nhập số lượng bạn muốn giao dịch.";
        teamName = "Đội Thuyền";
        crewMemberList = "Danh Sách Thuyền Viên";
        iAmTransporter = "tôi là người chuyển hàng";
        transport = "Vận Chuyển";
        barter = "Đổi Hàng";


        leaveGang = "Rời băng";
        selfInfo = "Thông tin bản thân";
        gangMembers = "Thành viên băng";
        flagLabel = "Cờ hiệu: ";
        xpLabel = "Xp: ";
        promoteText = "Phong chức";
        contributionInfo = "Thông tin đóng góp";
        expelFromShip = "Mời rời khỏi thuyền";
        chooseCompanion = "Hãy chọn cho tôi một người bạn nào";
        supportReady = "Tôi sẽ hỗ trợ cho bạn,lên đường thôi";
        all = "Tất cả";
        // needsAtLeastFree opens and closes with a space, and slotsSuffix carries the unit word
        // and the full stop. A count goes between them and a name goes in front.
        needsAtLeastFree = " cần trống ít nhất ";
        slotsSuffix = "ô.";

        // chestTitle and chest hold the same words for the chest, and each is assigned on its own
        // line, so a change to one leaves the other unchanged.
        chestTitle = "Rương đồ";
        autoStore = "Tự động cất";
        askAutoStore = "Bạn muốn tất cả nguyên liệu và đá khảm tự động được bỏ vào rương mỗi khi về làng?";
        cannotChangeWhileInjured = "Không thể thay đổi trạng thái khi đang bị trọng thương";
        quantity = "Số lượng";
        seaOnlySkill = "Kỹ năng này chỉ được sử dụng khi đánh trên biển";
        hpFull = "Bạn đang đầy máu";
        mpFull = "Bạn đang đầy năng lượng";
        lowGraphics = "cấu hình thấp";
        awakenSkillSequence = "Thực hiện đúng dãy kỹ năng để đánh thức nhân vật";
        activeSkill = "Chiêu chủ động";
        seaSkill = "Chiêu trên biển";
        classSkill = "Chiêu nghề nghiệp";
        supportSkill = "Chiêu hỗ trợ";
        equipmentLevelPrefix = "Cấp trang bị ";
        newGame = "Chơi mới";
        loginAccount = "Đăng nhập\ntài khoản";
        registerSuccess = "Bạn đã đang ký thành công tài khoản.";
        // The texts of tutorial and skip also appear word for word inside tutorialTexts[1], which
        // tells the player to choose one of them. If either button text changes, that tutorial
        // sentence still names the old word until it is changed too.
        tutorial = "Hướng Dẫn";
        skip = "Bỏ Qua";
        pirate = "Hải tặc";
        haveFun = "Chúc bạn chơi game vui vẻ";
        meetGapToLearn = "Đến gặp Gap để học";
        owned = "Đã sở hữu";
        cancelQuest = "Hủy Nv";
        inUseText = "Đã trang bị";
        settingsTitle = "Cài Đặt";
        // The leading space lets this follow a name or action phrase. The sentence ends by saying
        // the materials will be put in automatically, and it has its own full stop.
        autoInsertMaterialsSuffix = " để tự động bỏ nguyên liệu vào.";
        newSkill = "Chiêu thức mới";
        itemUnit = "món";
        // This ends with a space so that an attribute name can follow. For example,
        // askPotentialPoints + attributeNames[0] gives "Bạn muốn cộng bao nhiêu điểm tiềm năng vào
        // Sức Mạnh".
        askPotentialPoints = "Bạn muốn cộng bao nhiêu điểm tiềm năng vào ";
        expand = "Mở rộng";
        takeAllMaterials = "Lấy hết nguyên liệu";
        askTakeOutQuantityChest = "Bạn muốn lấy ra bao nhiêu ";
        quantityPrompt = "Nhập số lượng.";
        askPutInQuantityChest = "Bạn muốn cất vào bao nhieu ";
        pvp = "PvP";
        search = "Tìm kiếm";
        ready = "Sẵn sàng";
        cancelSearch = "Hủy tìm";
        pvpWelcome = "Chào mừng bạn tham gia vào đấu trường PvP.";
        searchingOpponent = "Đang tìm kiếm đối thủ";
        // The 30 seconds is fixed inside the words and is not a slot, so the sentence says 30
        // whatever number is appended after its closing ": ". opponentReadyCountdown ends in a
        // colon without a space, so its caller has to add the spacing.
        readyCountdown = "Bạn có 30s để sẵn sàng.\nThời gian còn lại là: ";
        searchCancelled = "Bạn vừa hủy quá trình tìm kiếm đối thủ.";
        pvpPointsLabel = "Điểm PvP: ";
        winLossLabel = "Thắng/thua: ";
        waitOpponentReady = "Hãy chờ đối thủ sẵn sàng.";
        opponentReadyCountdown = "Đối thủ đã sẵn sàng.\nThời gian còn lại là:";
        enteringMatch = "Đang vào trận đấu.";
        noUpgradeItem = "Bạn chưa bỏ vật phẩm muốn nâng cấp vào.";
        noDestroyItem = "Bạn chưa bỏ vật phẩm muốn phá hủy vào.";
        // The trailing space lets an item phrase follow the word for buy. levelUpSuffix just below
        // does the reverse: it opens with a space so it can follow a name.
        buyPromptText = "Bạn muốn mua ";
        attackLabel = "Đánh: ";
        supportLabel = "Hỗ trợ: ";
        noSupportSkillLearned = "Chưa học chiêu hỗ trợ";
        critical = "Chí mạng";
        groupPassivePoints = "Điểm nội tại nhóm";
        levelUpSuffix = " Lên cấp";
        support = "Hỗ trợ";
        homePage = "Trang chủ";
        forum = "Diễn đàn";
        changePassword = "Đổi mật khẩu";
        forgotPassword = "Quên mật khẩu";
        joinPartyRequestSuffix = " muốn vào party của bạn.";
        joinParty = "Vào nhóm";
        adminTest = "Admin Test";
        labelNext = "Khảm";
        punchHole = "Đục lỗ";
        messageNeedItem = "Bạn chưa bỏ vật phẩm vào.";
        noGemInserted = "Bạn chưa bỏ đá muốn khảm vào.";
        labelEnchant = "Khảm vật phẩm";
        punchItemHole = "Đục lỗ vật phẩm";
        labelWait = "Tách đá";
        extractGem = "Lấy đá khảm";
        combineInlayGems = "Ghép đá khảm";
        openNext = "Mở tiếp";
        combineGems = "Ghép đá";
        continuePlay = "Chơi tiếp";
        // betFeeLabel ends with ": " like the other labels, so a fee amount appended to it reads
        // "Phí cược: 1000".
        betFeeLabel = "Phí cược: ";
        topUpCard = "Nạp Thẻ";
        sendingTopUp = "Đang gởi thông tin nạp thẻ.Vui lòng chờ.";
        confirmLogoutToLogin = "Bạn muốn thoát game và trở về màn hình đăng nhập?";
        locked = "Đã khóa";
        noCombineQuantity = "Bạn chưa nhập số lượng muốn ghép.";
        combineAgain = "Ghép tiếp";
        sound = "Âm thanh";
        music = "Nhạc nền";
        soundEffects = "Hiệu ứng";
        altLabel = "Tháo ra";
        xp = "XP";
        listTitle = "Danh Sách";
        autoUseRevive = "Tự dùng hồi sinh";
        autoReviveOn = "Tự động hồi sinh đang bật";
        useReviveItemOnDeath = "Sử dụng vật phẩm hồi sinh khi chết.";
        redLineFailed = "Vượt RedLine thất bại";
        redLinePassed = "Đã vượt qua được RedLine";
        devilActiveSkill = "Chiêu ác quỷ chủ động";
        devilPassiveSkill = "Chiêu ác quỷ nội tại";
        devilSupportSkill = "Chiêu ác quỷ hổ trợ";
        start = "Bắt đầu";
        chooseFlag = "Chọn cờ";
        clearCache = "Xóa bộ nhớ";
        cacheClearedRestart = "Bộ nhớ tạm sẽ được xóa. Vui lòng khởi động lại game.";
        cannotConnectTap = "Không thể kết nối. Chạm lên màn hình để thử lại.";
        gang = "Băng";
        brothers = "Anh em";
        // minuteText opens with a space and already contains the word for ago, so 5 + minuteText
        // gives "5 phút trước". hoursSuffix also opens with a space. daysAgo has no leading space,
        // so a caller puts one before it. oneWeekAgo is a complete phrase on its own.
        minuteText = " phút trước";
        hoursSuffix = " giờ";
        // The four crew rank words here are captain, first mate, navigator and crew member.
        // gangRankNames below lists only the first three, so the fourth word is found only in
        // optionThreeText.
        captain = "Thuyền trưởng";
        optionOneText = "Thuyền phó";
        optionTwoText = "Hoa tiêu";
        optionThreeText = "Thuyền viên";
        giftText = "Tặng quà";
        questTitle = "Nhiệm vụ";
        valueLabel = "Cấp độ";
        kickText = "Trục xuất";
        // This has the same text as giftText. Each is set on its own, so editing one leaves the
        // other as is.
        giveGiftTitle = "Tặng quà";
        promoteTitle = "Phong chức";
        // The lower-case endings go after this prefix. For example, confirmPrefix + confirmSuffix
        // gives "Bạn muốn rời khỏi băng?", and confirmPrefix + confirmSuffixLite gives "Bạn muốn
        // rời Sư đồ", which has no question mark of its own.
        confirmPrefix = "Bạn muốn ";
        confirmSuffix = "rời khỏi băng?";
        leaveGangTitle = "Rời băng";
        downLabel = "Chỉ Số";
        enterGangNotice = "Nhập vào câu thông báo băng mới.";
        deputyText = "Thông Báo Bang";
        decline = "Từ chối";
        gangJoinRequestSuffix = " muốn xin gia nhập Băng hải tặc của bạn?";
        contributionText = "Đóng góp";
        // These two go on either side of a flag name. For example, confirmPrefixText +
        // flagNames[4] + asGangFlagSuffix gives "Bạn muốn chọn Đỏ làm cờ hiệu cho Băng của mình?".
        confirmPrefixText = "Bạn muốn chọn ";
        asGangFlagSuffix = " làm cờ hiệu cho Băng của mình?";
        inviteText = "Mời vào Băng";
        applyToGang = "Xin vào Băng";
        gangInvitation = "Lời mời vào Băng";
        gangInviteSuffix = " muốn mời bạn vào Băng.";
        transform = "Chuyển hóa";
        labelRecycle = "Chuyển Cường Hóa";
        textRate = "Tỉ lệ: ";
        // The sentence stops on a trailing space, ready for the fee amount. Any currency word
        // after the amount has to be added by the caller.
        askTransferEnhanceFee = "Bạn muốn thực hiện chuyển số cường hóa 2 món đồ với mức phí là ";
        toggleMessage = "Bạn cần cài đặt tự động đánh trước";
        gangSuffix = " (băng)";
        labelSplit = "Nâng cấp";
        daysAgo = "ngày trước";
        oneWeekAgo = "1 tuần trước";
        you = "Bạn";
        inventoryText = "Kho băng";
        rebirth = "Trùng sinh";
        rebirthLabel = "Trùng sinh: ";
        noticeTitle = "Thông báo";
        haha = "Ha ha";
        // under18Warning and healthWarning each state the 180-minute daily figure as plain text.
        // Neither has a slot, so a different limit means editing both sentences.
        under18Warning = "Dưới 18 tuổi chỉ có thể chơi 180 phút 1 ngày.";
        claimGift = "Nhận quà";
        claimed = "Đã nhận";
        finalAchievement = "Thành tích cuối";
        lightLantern = "Thắp đèn";
        unsold = "Chưa bán";
        showName = "hiển thị tên";
        noData = "Chưa có dữ liệu";
        // pagePrefix ends with a space, so pagePrefix + 2 gives "Trang 2". page holds the bare
        // word for headings. playersInLobbySuffix opens with a space, so 12 + playersInLobbySuffix
        // gives "12 người ở phòng chờ."
        pagePrefix = "Trang ";
        playersInLobbySuffix = " người ở phòng chờ.";
        showHat = "hiển thị nón";
        fashionWeapon = "vũ khí thời trang";
        page = "Trang";
        retrieve = "Nhận về";
        stopSelling = "Dừng bán";
        weaponHat = "Vũ khí - Nón";
        outfit = "Trang phục";
        jewelry = "Trang sức";
        devilEnhance = "Cường hóa Ác quỷ";
        skillEnhance = "Cường Hóa Kỹ Năng";
        optionsText = "Cửa hàng";
        unlockEnhance = "Mở cường hóa";
        current = "hiện tại";
        dungeon = "Phó Bảng";
        max = "Max";
        maxLevel = "Cấp độ tối đa";
        devilLevelLabel = "Cấp ác quỷ: ";
        decoration = "Trang trí";
        exchangeGift = "Đổi quà";
        check = "Kiểm tra";
        gift = "Quà tặng";
        maxLevelPointsLabel = "Điểm maxlevel: ";
        maxLevelTitle = "Max Level";
        healthWarning = "Chơi quá 180 phút mỗi ngày sẽ hại cho sức khỏe.";
        skyWaterfallPassed = "Đã vượt qua thác lên trời";
        waterfallFailed = "Vượt thác thất bại";
        pressSearchWhenReady = "Nhấn tìm kiếm khi đã sẵn sàng";
        searchingOpponentForYou = "Đang tìm kiếm đối thủ cho bạn";
        enteringMatchTitle = "Đang vào trận đấu";
        open = "Mở";
        questHeader = "Nhiệm Vụ";
        // This one stays in English capitals inside the Vietnamese set, so it shows unchanged
        // whichever language the other fields hold.
        wanted = "WANTED";
        noEventMonsterNearby = "Không có quái vật sự kiện nào ở gần bạn và chỉ nó thể ném cầu khi gán vào thanh kỹ năng.";
        // The sentence ends with the word for level and a space, so a number finishes it. For
        // example, levelTooLowPrefix + 20 ends in "khi đạt cấp độ 20".
        levelTooLowPrefix = "1 Cấp độ của cậu hiện tại không đủ. Hãy quay lại đây khi đạt cấp độ ";
        background = "cảnh nền";
        quickChat = "Chat nhanh";
        server = "Sv";
        menuLabel = "Đổi đồ";
        noGearSetConfigured = "Bạn chưa xét bộ trang bị nào cho chức năng này cả.";
        // Both suffixes open with a space so they can follow a set or item name. For example, "X"
        // + changeCompletedSuffix gives "X thay đổi hoàn tất."
        changeCompletedSuffix = " thay đổi hoàn tất.";
        setupCompletedSuffix = " thiết lập hoàn tất.";
        quickSet = "Xét nhanh";
        materials = "Nguyên liệu";
        inlayGem = "Đá khảm";
        both = "Cả hai";

        takeAllGems = "Lấy hết đá khảm";
        storeAllMaterials = "Cất hết nguyên liệu";
        storeAllGems = "Cất hết đá khảm";
        newSuffix = " (mới)";


        systemName = "Hệ thống";
        // This ends with ": " so that a time of day can be appended after it.
        autoReloginAt = "Bạn đã mất kết nối với máy chủ và hệ thống đã tự đăng nhập lại lúc: ";
        activityLabel = "Hoạt động: ";
        mastery = "Thông Thạo";
        fanpage = "Fanpage";
        perfect = "Hoàn mỹ";
        perfectTitle = "Hoàn Mỹ";
        noSeaStoneInserted = "Bạn chưa bỏ hải thạch vào.";

        // craftingLabel and craftingDeductionLabel end with ": " for the value that follows.
        // addCrafting is a button text with no colon.
        craftingLabel = "Chế tác: ";
        perfected = "Đã hoàn mỹ";
        activate = "Kích";
        activateHiddenLine = "Kích Dòng Ẩn";
        treasure = "Kho Báu";
        growl = "Gruuừ..ừ ..ừ ...";
        bark = "Gâu gâu gâu";
        smash = "Đập";

        addCrafting = "Cộng Chế Tác";
        craftingDeductionLabel = "Trừ chế tác: ";
        friendlyMatch = "Giao hữu";
        superRank = "Siêu hạng";


        // Two slots: the challenger's name, then the ruby fee. gangChallengeSuffix below has no
        // slot and fixes its fee at 10 ruby inside the words, so the two challenge texts can state
        // different fees.
        rubyChallengeFormat = "%s thách đấu bạn vào 1 trận đấu 1vs1. Phí %s ruby cho thông báo người thua chịu.";
        superStoneTitle = "Đá Siêu Cấp";
        superStone = "Đá siêu cấp";
        materialStone = "Đá nguyên liệu";
        challengeTitle = "Thách đấu";
        gangChallenge = "Thách đấu Băng";
        matchList = "Danh sách đấu";
        sort = "Sắp xếp";
        rankPositionPrefix = "Vị trí ";
        titleSplit2 = "Cần có đủ đá muốn đập siêu cấp và đá nguyên liệu để thực hiện thao tác này.";
        gangChallengeSuffix = " muốn thách đấu với băng của bạn. Phí 10 ruby để thông báo đội thua trả.";
        combineGear = "Ghép đồ";
        labelMove = "Ghép trang bị";
        showAccessory = "hiển thị bổ trợ";
        taitho = "tai thỏ";
        paymentRequestSent = "Đã gởi yêu cầu thanh toán. Vui lòng chờ trong 1 ít phút.";
        featureUnderConstruction = "Chức năng đang xây dựng";

        downgradeLabel = "Rớt cấp: ";
        superEnhance = "Siêu Cường Hóa";
        dialEnhance = "Cường Hóa DIAL";
        // The text ends in a plus sign with no space, so a level number appended to it gives
        // "Cường hóa +7".
        enhancePlus = "Cường hóa +";
        chooseGraphicsQuality = "Vui lòng lựa chọn cấu hình phù hợp?";
        graphicsQualityHint = "(Đề xuất Rất thấp cho Iphone 4 về trước. Thấp cho Iphone 6 về trước.)";
        // qualityLow, qualityVeryLow and qualityHigh are the three answers to
        // chooseGraphicsQuality, and graphicsQualityHint is the note shown with them. The hint
        // names two of the three choices in its own words, so renaming a choice means editing the
        // hint too.
        qualityLow = "Thấp";
        qualityVeryLow = "Rất thấp";
        qualityHigh = "Cao";
        // infoHeader, gemsHeader and fullSetHeader are closed with dashes on both sides.
        // statsHeaderPrefix ends on a space with no closing dashes, so whatever is appended to it
        // completes the header.
        statsHeaderPrefix = "--- Chỉ số ";
        infoHeader = "--- Thông tin ---";
        gemsHeader = "--- Đá Khảm ---";
        fullSetHeader = "--- Đủ bộ ---";
        materialsTitle = "Nguyên Liệu";
        itemsTitle = "Vật Phẩm";
        sellBery = "Bán Bery";
        // The question asks for the amount in millions of beri, so by its wording an answer of 5
        // means five million.
        askSellBeryMillions = "Bạn muốn bán bao nhiêu triệu beri?";

        plusPrefix = "Cộng ";
        compareFeatureHint = "Chức năng mới giúp bạn so sánh chỉ số món đồ này với trang bị đang mặc nếu cùng cấp cường hóa.";

        clearRemembered = "Xóa ghi nhớ";
        sellFromBagHint = "Với nguyên liệu và vật phẩm hãy nhận về túi đồ rồi bán lên từ đó.";

        rate = "Đánh giá";
        blockInvites = "Chặn lời mời";
        blockingStrangers = "Bạn đang bật chặn tin nhắn từ người lạ.";
        // The maintenance window, 5h to 6h, is plain text with no slot. A different window means
        // editing this sentence.
        dailyMaintenance = "Máy chủ đang bảo trì định kỳ từ 5h đến 6h mỗi ngày. Vui lòng đăng nhập lại sau.";
        // The first slot takes the item being picked and the second takes the container. For
        // example, String.format(confirmPickFromFormat, "A", "B") gives "Bạn muốn chọn lấy A từ
        // B?".
        confirmPickFromFormat = "Bạn muốn chọn lấy %s từ %s?";
        noGiftBoxChoice = "Bạn chưa chọn món nào cả từ hộp quà.";
        // The spaces on both sides let this sit between a name and a tier number. For example, "X"
        // + tierInfix + 3 gives "X Bậc 3".
        tierInfix = " Bậc ";
        superBoss = "Siêu trùm";
        // This hint's percent signs are literal characters and it uses \n for its lines. Passed as
        // a String.format pattern, its text would be read as format conversions and throw, so it
        // is meant to be shown as is.
        superBossBonusHint = "Tăng 1 trong 3 chỉ số\n +5% máu\n +3% né đòn\n +20 máu hồi\n(chat 'super' để thay đổi tóc)";
        giftRuby = "Tặng Ruby";
        giftChest = "Rương quà";
        cutOpen = "Mổ";
        standardSuffix = " Chuẩn";


        // Eleven entries, indexes 0 to 10. The first four are state names, starting with the PK
        // state, and indexes 4 to 10 are seven colour names.
        flagNames = new String[]{"Đồ sát", "Sát nhân", "Đấu trường", "Chiến đấu", "Đỏ", "Lục", "Lam", "Vàng", "Tím", "Cam", "Hồng"};
        // Six key letters, indexes 0 to 5. They pair with amountLabel, which supplies the word for
        // key in front of a letter.
        skillKeyLabels = new String[]{"Q", "W", "E", "R", "T", "Y"};
        attributeNames = new String[]{"Sức Mạnh", "Phòng thủ", "Thể Lực", "Tinh Thần", "Nhanh Nhẹn"};
        // classNames, classDescriptions and characterStyleNames are read by the same index. Index
        // 0 holds the word for all, an empty description and an empty style row. Indexes 1 to 5
        // are the five classes. For example, index 2 gives the swordsman name, the swordsman
        // description and that class's two style names.
        classNames = new String[]{"Tất cả", "Võ sĩ", "Kiếm khách", "Đầu bếp", "Hoa tiêu", "Xạ thủ"};
        characterStyleNames = new String[][]{{}, new String[]{"Luffy 1", "Luffy 2"}, new String[]{"Zoro 1", "Zoro 2"}, new String[]{"Sanji 1", "Sanji 2"}, new String[]{"Nami 1", "Nami 2"}, new String[]{"Ussop 1", "Usoop 2"}};
        styleNames = new String[]{"Kiểu 1", "Kiểu 2"};
        // statNames holds six short stat codes, kept short like abbreviations. attributeNames
        // above holds five full attribute names, and the two arrays have different lengths.
        statNames = new String[]{"Att", "Magic", "Def", "Cri", "Cri.D", "Eva"};
        // Six entries, indexes 0 to 5. Index 0 is unknown, then attack, support, passive and sea
        // attack, so a skill type value is only shown if it lies in that range.
        skillTypeNames = new String[]{"Không xác định", "Tấn công", "Hỗ trợ", "Nội tại", "Tấn công trên biển", "Lỗi type=4"};
        // Four target scopes, indexes 0 to 3: all, self, self plus friends, and opponent.
        skillTargetNames = new String[]{"tất cả", "Bản thân", "mình + bạn", "đối thủ"};
        // These three categories match the three rows of optionHints by index.
        pickUpCategoryNames = new String[]{"Vật phẩm", "Dược Phẩm", "Vàng"};
        // Eleven entries. Index 0 means no effect, and indexes 1 to 10 name the status effects.
        // Any effect index above 10 falls outside the array.
        effectNames = new String[]{"Không có gì", "Choáng", "Chảy máu", "Giảm công", "Giảm thủ", "Hoa mắt", "Điện giật", "Lửa cháy", "Trói chân", "Hút năng lượng", "Trúng độc"};
        classDescriptions = new String[]{"", "Võ Sĩ chỉ dành cho những người có thể lực và sức mạnh từ đôi tay là vô hạn.", "Kiếm Khách không đơn giản là người biết dùng kiếm mà còn phải hiểu về nó.", "Đầu Bếp trên thuyền hải tặc có gì đặt biệt à... cứ nhìn vũ khí của ta thì biết.", "Hoa Tiêu là công việc không chỉ biết mà còn phải điều khiển được thời tiết nữa.", "Xạ Thủ người anh hùng của biển cả chính là ta, khẩu súng này chính là niềm tự hào của ta."};
        // Five material names, indexes 0 to 4. The third entry ends with a trailing space, which
        // is kept when it is drawn or joined to other text.
        enhanceMaterialNames = new String[]{"Nguyên liệu cường hóa", "Đá nguyên liệu thô", "Tăng 50% cường hóa thành công ", "Bảo hiểm cường hóa", "Tăng 100% cường hóa thành công"};


        // Eight labels for gang information, indexes 0 to 7. The first seven end in ": " ready for
        // a value, and the last is a heading with no colon. The // marks at line ends are empty
        // comments and do not add elements.
        statLabels = new String[]{"Tên băng: "//
                , "Thuyền trưởng: ", "Cờ hiệu: ", "Cấp độ: "//
                , "Th/viên: ", "Hạng: ", "Ruby: ", "Thông Báo"};
        // Sixteen menu entries, indexes 0 to 15. Some repeat words that also exist as single
        // fields, such as quickChat and pet, but each copy is its own literal.
        menuItemNames = new String[]{"Danh sách", "Kẻ thù", "Cài đặt", "Chọn cờ", "Đồ sát", "Cảm ứng", "Nhóm", "Chat nhanh", "Thoát", "Loa", "Bang hội", "Nạp thẻ", "Đổi đồ", "Đấu giá", "Sư đồ", "Pet"};

        // This array has three ranks in fixed order. The same words also exist as single fields
        // (captain, optionOneText, optionTwoText), which this array does not read.
        gangRankNames = new String[]{"Thuyền Trưởng", "Thuyền Phó", "Hoa Tiêu"};
        // Forty-five tutorial steps, indexes 0 to 44. Several steps come as adjacent pairs, the
        // first naming a key such as * or # and the next saying to tap instead, which matches the
        // key and touch control modes. Indexes 0 and 1 are the greeting and the guide-or-skip
        // choice.
        tutorialTexts = new String[]{"Chào mừng đến với Hải tặc tí hon.\nMọi ý kiến đóng góp xin đăng tại diễn đàn forum.example"//
                , "Nếu bạn là 1 người mới hãy chọn Hướng Dẫn để chúng tôi có thể giúp bạn, nếu không bạn có thể chọn Bỏ Qua"//
                , "Đây là phần hiển thị máu , năng lượng và cấp độ"//
                , "Các kỹ năng của bạn sẽ được hiển thị ở đây"//
                , "Bấm phím tương ứng để dùng"//
                , "Chạm vào để dùng"//
                , "Bấm các phím điều hướng hoặc 2,4,6,8 để di chuyển"//
                , "Chạm vào đây nếu bạn muốn di chuyển"//
                , "Nếu bạn muốn di chuyển đến đâu cứ chạm vào đó"//
                , "Bạn sẽ đổi mục tiêu khi bấm phím trái"//
                , "Bạn sẽ đổi mục tiêu khi chạm vào đây"//
                , "Muốn giao tiếp với ai hay đánh con quái nào bạn chỉ cần chạm vào đó"//
                , "Muốn trò chuyện với những người xung quanh thì bạn hãy nhấn dấu *"//
                , "Muốn trò chuyện với những người xung quanh thì bạn hãy chạm vào đây"//
                , "Bạn vừa có 1 tin nhắn hãy mở ra xem ai đã gửi bằng cách nhấn #"//
                , "Bạn vừa có 1 tin nhắn hãy mở ra xem ai đã gửi bằng cách chạm vào đây"//
                , "Đây là nơi hiển thị thông tin mục tiêu của bạn"//
                , "Bạn có đến 2 thanh kỹ năng hãy chuyển đổi qua lại bằng phím 0"//
                , "Bạn có đến 2 thanh kỹ năng hãy chuyển đổi qua lại bằng cách chạm vào đây"//
                , "chuyển mục tiêu vào vật phẩm để nhặt nó"//
                , "Chạm vào vật phẩm để nhặt nó"//
                , "Vật phẩm nhặt được sẽ vào hành trang.Khi cần mở hành trang bạn hãy bấm phím trái"//
                , "Vật phẩm nhặt được sẽ vào hành trang.Khi cần mở hành trang bạn hãy chạm vào đây"//
                , "Đây là hành trang của bạn. Nếu muốn dùng 1 món đồ nào đó hãy chọn nó và sử dụng."//
                , "Các món có số lượng bạn còn có thể gán vào 1 ô kỹ năng để có thể dùng nhanh đấy."//
                , "Tiếp theo là mục trang bị, nơi hiển thị những thứ bạn mang trên mình."//
                , "Bạn có thể thay thế 1 món bất kỳ bằng cách chọn vào nó."//
                , "Giờ thì hãy chạy 1 mạch vào làng để gặp trưởng làng nào."//
                , "Những người có dấu ! nghĩa là họ có nhiệm vụ giao cho bạn hãy gặp họ để nhận."//
                , "Mở lại hành trang để xem thông tin nhiệm vụ"//
                , "Đây là nơi hiển thị các nhiệm vụ cũng như thông tin chi tiết nhất về các nhiệm vụ đó."//
                , "Giờ thì hãy thực hiện nhiệm vụ nào."//
                , "Bạn vừa lên cấp và sức mạnh vừa tăng lên đáng kể rồi đấy.Vào lại hành trang xem ta đã mạnh thế nào rồi."//
                , "Mục này chính là kỹ năng giúp bạn có thể biết mọi thứ về chiêu thức của mình."//
                , "Đối với các chiêu thức kích hoạt bạn có thể gán chúng vào thanh kỹ năng để dùng nhanh."//
                , "Ra ngoài thử xem kỹ năng chúng ta tới đâu rồi nào."//
                , "Phần này dùng để hiển thị thông tin chi tiết và tiềm năng của bạn."//
                , "Thanh bên trái chính là mọi thứ về thông tin của bạn."//
                , "Thanh bên phải hiển thị phần tiềm năng cũng như cộng điểm mỗi khi bạn lên cấp"//
                , "Bạn đang còn khá nhiều điểm đấy hãy cộng vào thử xem"//
                , "Mục cài đặt này có rất nhiều tính năng cần thiết trong trò chơi đấy"//
                , "Chạm vào đây để hiện các chức năng khác trong trò chơi"//
                , "Chức năng Giao dịch với người chơi khác vừa được mở. Khi cần giao dịch với người khác hãy giao tiếp với họ và chọn giao dịch."//
                , "Giờ thì bạn đã có thể thực hiện chức năng cường hóa. Hãy đến gặp NPC Johny để tăng sức mạnh cho bản thân."//
                , "Bản đồ săn Boss đã mở. Hãy đến gặp NPC Yoshaku để thử sức nào."//
        };


        // Row i matches pickUpCategoryNames[i]. The item and potion rows each offer four choices,
        // indexes 0 to 3, and the gold row offers two, indexes 0 and 1. A gold setting above 1
        // falls outside its row.
        optionHints = new String[][]{{"Nhặt tất cả vật phẩm"//
                , "Nhặt vật phẩm tím trở lên"//
                , "Nhặt vật phẩm cam trở lên"//
                , "Không nhặt vật phẩm"}//
                , {"Nhặt tất cả dược phẩm"//
                , "Chỉ nhặt dược phẩm máu"//
                , "chỉ nhặt dược phẩm năng lượng"//
                , "không nhặt dược phẩm"}//
                , {"Nhặt tất cả vàng"//
                , "Không nhặt vàng"}//
        };

        // Four auto-potion labels. The first two end with a space so that a threshold value can
        // follow, and the last two are complete choices between small and large potions.
        labels = new String[]{"Dùng khi máu dưới ", "Dùng khi năng lượng dưới ", "Ưu tiên dùng dược phẩm nhỏ"//
                , "Ưu tiên dùng dược phẩm lớn"};


        // The first three entries of messages restate the three optionNames in the same order.
        // messages[1], [3] and [4] end with a space so that a skill name can follow. For example,
        // messages[4] + "X" gives "Tự động dùng chiêu X".
        optionNames = new String[]{"Tất cả chiêu thức", "Chỉ chiêu cơ bản", "Không tự động"};
        messages = new String[]{"Đánh tất cả chiêu thức", "Chỉ đánh chiêu ", "Không tự động đánh", "Không dùng chiêu ", "Tự động dùng chiêu "};

        // Sixteen entries read as eight pairs: an even index holds a folder key and the next odd
        // index holds its display name. A loop should step by two. For example, index 4 is eff and
        // index 5 is Hiệu ứng.
        resourceFolderNames = new String[]{"bg", "Hình nền", "big", "Nhân vật",//
                "eff", "Hiệu ứng", "interface", "Giao diện", "map", "Địa hình", "mfont", "Font chữ", "point", "Giao diện cảm ứng",//
                "hinhkhonglo", "Khổng lồ"};

        // Two top-up input labels: index 0 is the card serial and index 1 is the card code.
        topUpCardFields = new String[]{"Số Serial", "Mã Thẻ"};


        // identityFieldLabels and identityFieldSamples are parallel, with seven entries each, so
        // index i of the samples shows an example for label i. The two date labels ask for
        // day.month.year with dots, and the sample dates use the same form.
        identityFieldLabels = new String[]{"Họ và tên",//
                "Năm sinh(ngày.tháng.năm)",//
                "Địa chỉ thường trú",//
                "Chứng minh nhân dân",//
                "Ngày cấp(ngày.tháng.năm)",//
                "Nơi cấp",//
                "Số điện thoại/Email"};
        identityFieldSamples = new String[]{"Nguyễn Văn A",//
                "01.01.1990",//
                "Bình Chánh Tp Hồ Chí Minh",//
                "024024024",//
                "10.10.2010",//
                "Tp Hồ Chí Minh",//
                "0909123456"};
        // Two login hints: index 0 for the email-or-phone field and index 1 for the password. The
        // second states a length of 6 to 12 characters as text only.
        loginFieldHints = new String[]{"email/số điện thoại", "từ 6 đến 12 ký tự"};

        // These short lower-case words start with no capital and carry no spaces, so the caller
        // supplies spacing when joining them into a sentence.
        completeWord = "hoàn thành";
        fullWord = "đầy";
        notFound = "Không tìm thấy";
        onlyFor = "chỉ dành cho";
        findTarget = "Tìm mục tiêu";
        // The comma after the last element does not add an element in a Java array initializer, so
        // this array has five entries, indexes 0 to 4. optionLabels, islandBattleOrders, phrases,
        // enhanceLabels and the three option arrays below end the same way.
        itemStateNames = new String[]{"Chờ giao dịch",//
                "Đang rao bán",//
                "Đã bán",//
                "Hết hạn",//
                "Đã mua",};
        // Two entries: index 0 is the gold gear set and index 1 is the red gear set.
        optionLabels = new String[]{"Bộ trang bị vàng",//
                "Bộ trang bị đỏ",//
        };

        // Nine orders, indexes 0 to 8. Indexes 0 to 3 are defensive, 4 to 7 are attacking, and
        // index 8 is the last order.
        islandBattleOrders = new String[]{"Phòng thủ trụ trên",//
                "Phòng thủ trụ giữa",//
                "Phòng thủ trụ dưới",//
                "Tập trung phòng thủ",//
                "Tấn công trụ trên",//
                "Tấn công trụ chính",//
                "Tấn công trụ dưới",//
                "Tổng tấn công",//
                "Tâp trung ăn bùa",//
        };

        // Eight quick-chat phrases, indexes 0 to 7. The blank line inside the literal adds no
        // element.
        phrases = new String[]{"Phó bản Nami nào",//
                "Vượt liên ải nào anh em",//
                "Ai săn trùm không",//
                "1 vé Mr3 nha",//
                "Cần vào băng",//

                "Băng tuyển thành viên",//
                "Cho vào nhóm với",//
                "Ai giao dịch không",//
        };
        // Seven labels. The first five are level ranges eight levels wide that step down by two,
        // from 22 -> 30 to 14 -> 22. Index 5 is 1 -> 5, and index 6 is a single space.
        levelRangeLabels = new String[]{"22 -> 30",//
                "20 -> 28",//
                "18 -> 26",//
                "16 -> 24",//
                "14 -> 22",//
                "1 -> 5",//
                " "
        };

        // Six lines, indexes 0 to 5. The first five start with "  - " as bullets. The sixth starts
        // with four spaces instead, so it is drawn as a continuation of the fifth line and not as
        // a new bullet.
        enhanceLabels = new String[]{"  - Giảm né đối thủ 5%",//
                "  - Giảm p/đ đối thủ 5%",//
                "  - Giảm c/m,x/g đối thủ 5%",//
                "  - Nhận từ chối tử thần",//
                "  - Tăng chỉ số trên lên 60%",//
                "    Sát thương chuẩn 10%",//

        };
        // Five entries. Indexes 0 and 4 are empty, and indexes 1 to 3 name three tiers together
        // with the percentages 70, 50 and 30 in their text.
        enhanceTierNames = new String[]{"",//
                "Sơ cấp 70%",//
                "Trung cấp 50%",//
                "Cao cấp 30%",//
                ""//
        };
        // Six hints, indexes 0 to 5, each a multi-line block split by \n. Each starts with a
        // destination line and ends with the same pointer to the guide board.
        tutorialHints = new String[]{"Gợi ý tân thủ đến Thị trấn vỏ sò\n Phụ bản săn trùm\n Vận hàng\n Nhiệm vụ hằng ngày\n Khóa bảo vệ\n Chi tiết hãy đến bảng hướng dẫn(làng này hoặc các làng trước)",//
                "Gợi ý tân thủ đến Thị trấn Orang\n Cường hóa trang bị\n Vòng quay may mắn\n Thách đấu\n Chi tiết hãy đến bảng hướng dẫn(làng này hoặc các làng trước)"//
                , "Gợi ý tân thủ đến Làng Sirup\n Cường hóa ác quỷ\n Chiếm đảo\n Chi tiết hãy đến bảng hướng dẫn(làng này hoặc các làng trước)"//
                , "Gợi ý đến Nhà hàng Barati\n Băng hải tặc\n Phụ bản băng\n Chi tiết hãy đến bảng hướng dẫn(làng này hoặc các làng trước)"//
                , "Gợi ý đến làng hạt dẻ\n Phụ bản bảo vệ kho báu Namie\n Siêu trùm\n Chi tiết hãy đến bảng hướng dẫn(làng này hoặc các làng trước)"//
                , "Gợi ý đến Thị trấn khởi đầu\n Lệnh truy nã\n Siêu trùm\n Thách đấu\n Chi tiết hãy đến bảng hướng dẫn(làng này hoặc các làng trước)"//
        };


        // optionTitles, blockOptionDescriptions and noticeTexts are parallel, with 7
        // entries each. Index i in one array describes the same option in the other two.
        // Reordering one array without the others pairs a name with the wrong text.
        optionTitles = new String[]{"Chặn tất cả",//
                "Người lạ nhắn tin",//
                "Mời kết bạn",//
                "Mời vào nhóm",//
                "Mời giao dịch",//
                "Mời thách đấu",//
                "Hiển thị lại",//
        };
        blockOptionDescriptions = new String[]{"Chặn tất cả mọi giao tiếp kể cả bạn bè",//
                "Chỉ có bạn bè mới có thể nhắn tin",//
                "Bỏ qua lời mời kết bạn",//
                "Bỏ qua lời mời vào nhóm",//
                "Bỏ qua lời mời giao dịch",//
                "Bỏ qua lời mời thách đấu",//
                "Hiển thị bảng này khi chạy lại game",//
        };
        // Index i pairs with optionTitles[i]. Indexes 0 and 6 hold empty strings. Indexes 1 to 5
        // open and close with a space so they sit between a sender's name and what follows. For
        // example, "X" + noticeTexts[3] gives "X mời bạn vào nhóm ".
        noticeTexts = new String[]{"",//
                " nhắn tin cho bạn ",//
                " gửi lời mời kết bạn ",//
                " mời bạn vào nhóm ",//
                " muốn giao dịch với bạn ",//
                " thách đấu với bạn ",//
                "",
        };


        // Each of these four stop messages ends with the same sentence saying repeat-quest auto
        // mode is off. autoRepeatQuestDisabled below holds that sentence alone, so a change in
        // wording touches all of them. autoQuestBagFull states a two-slot need as text.
        autoQuestNoBread = "Bạn đã hết bánh mì. Chế độ Auto nhiệm vụ lặp đã được tắt.";
        autoQuestNoHpPotion = "Bạn đã hết bình HP. Chế độ Auto nhiệm vụ lặp đã được tắt.";
        autoQuestBagFull = "Túi đồ của bạn cần ít nhất 2 ô trống để hoàn thành nhiệm vụ. Chế độ Auto nhiệm vụ lặp đã được tắt.";
        autoQuestNoRepeatQuestOnMap = "Map này không có nhiệm vụ lặp. Chế độ Auto nhiệm vụ lặp đã được tắt.";

        autoRepeatQuest = "Auto NV Lặp";
        askEnableAutoRepeatQuest = "Bạn có muốn kích hoạt chế độ auto nhận và trả nhiệm vụ lặp không?";
        yesLabel = "Đồng ý";

        autoRepeatQuestDisabled = "Chế độ Auto nhiệm vụ lặp đã được tắt.";
        // autoRepeatQuestOnStatus and autoSuperBossOnStatus share a status-line shape: a dash, the
        // mode name and ON. They are written separately, so each keeps its own spacing.
        autoRepeatQuestOnStatus = "- AUTO NVL: ON";
        autoQuestMapChanged = "Bạn vừa thay đổi map. Chế độ Auto nhiệm vụ lặp đã được tắt.";
        autoQuestNotEligible = "Bạn không đủ điều kiện thể nhận nhiệm vụ lặp. Chế độ Auto nhiệm vụ lặp đã được tắt.";
        autoQuestLevelTooLow = "Cấp độ của bạn không thể nhận nhiệm vụ lặp. Chế độ Auto nhiệm vụ lặp đã được tắt.";


        askEnableAutoSuperBoss = "Bạn có muốn kích hoạt chế độ Auto đánh super boss không?";
        autoSuperBossDisabled = "Chế độ Auto đánh super boss đã được tắt.";
        autoSuperBoss = "Auto Siêu Boss";
        autoSuperBossOnStatus = "- AUTO SUPER BOSS: ON";
        autoSuperBossKilled = "Đã tiêu diệt Super Boss. Chế độ Auto đánh Super Boss đã được tắt.";
        autoSuperBossNotFound = "Không tìm thấy Super Boss. Chế độ Auto đánh Super Boss đã được tắt.";
        autoSuperBossKicked = "Bạn vừa bị Super Boss kick về làng. Chế độ Auto đánh Super Boss đã được tắt.";
        quickOpen = "Mở nhanh";
        // The three free slots are stated as text only, as in autoQuestBagFull, which asks for
        // two. No slot carries the number.
        needThreeFreeSlots = "Túi đồ của bạn phải trống ít nhất 3 ô.";

        chooseGameSpeedTitle = "Chọn Tốc Độ Game";
        chooseGameSpeed = "Lựa chọn tốc độ trò chơi";
        // percentSign completes a speed message. For example, gameSpeedSelectedPrefix + 150 +
        // percentSign gives "Đã lựa chọn tốc độ 150%". A lone % like this must not be put into a
        // String.format pattern, where it would be read as the start of a conversion.
        percentSign = "%";
        gameSpeedSelectedPrefix = "Đã lựa chọn tốc độ ";
        gameSpeedNormal = "Đã lựa chọn tốc độ game về bình thường";
        // Unlike its neighbours, this is an upper-case token and not a sentence. Any code that
        // compares or stores by this value depends on its exact spelling, so it must stay
        // untranslated.
        speedUpKey = "SPEED_UP";
        configSavedRestart = "Cấu hình đã được thiết lập. Hãy khởi động lại trò chơi";
        // The leading space lets this follow a material name. For example, "X" +
        // autoOutfitUpgradeOutSuffix gives "X đã hết. Tự động nâng cấp trang phục đã dừng."
        autoOutfitUpgradeOutSuffix = " đã hết. Tự động nâng cấp trang phục đã dừng.";
        stop = "Dừng";
        failed = "thất bại";
        materialsLabel = "Nguyên liệu";
        // The pieces join into one stop message. For example, nameA + separator + nameB +
        // messageSuffix gives "Ngôi sao may mắn và Mai rùa của bạn không đủ. Tự động nâng cấp đã
        // dừng." separator has a space on each side so the two names do not run together.
        messageSuffix = " của bạn không đủ. Tự động nâng cấp đã dừng.";
        nameA = "Ngôi sao may mắn";
        nameB = "Mai rùa";
        shield = "Khiên";
        // materialsPrefix and materialsLabel hold the same word and each is assigned on its own,
        // so editing one leaves the other unchanged.
        materialsPrefix = "Nguyên liệu";
        separator = " và ";
        messageNeedFirst = "Bạn chưa bỏ vật phẩm muốn nâng cấp vào";

        // These journey-coin texts cover the coin's name and three states: no amount entered, no
        // coins held, and coins used up. Each is a full message with no slot.
        journeyCoin = "Xu hành trình";
        noQuantityEntered = "Bạn chưa nhập số lượng";
        noJourneyCoin = "Bạn không có xu hành trình";
        journeyCoinDepleted = "Xu hành trình của bạn đã hết";

        autoIslandDungeon = "Auto PB Chiếm Đảo";

        // The enabled, disabled and unsupported texts are the three outcomes for the
        // island-dungeon auto mode named by autoIslandDungeon. The unsupported message also ends
        // by saying the mode is off.
        autoIslandDungeonEnabled = "Bạn đã bật Auto hỗ trợ Phó Bảng Chiếm Đảo. Chức năng sẽ hỗ trợ bạn tự động chọn mục tiêu tấn công khi tham gia chiến đấu trong phó bảng chiếm đảo.";
        autoIslandDungeonDisabled = "Chế độ Auto PB Chiếm Đảo đã được tắt.";
        autoIslandDungeonUnsupported = "Map này không hỗ trợ Auto Phó Bảng Chiếm Đảo. Chế độ Auto hỗ trợ Phó Bảng Chiếm Đảo đã được tắt.";


    }
}
