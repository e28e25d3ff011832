/*
 * Sets the game's user-interface wording in one pass. A single static method assigns a display
 * string or string array to each text field that Overlay inherits through GameStrings, so every
 * screen that later reads those fields shows this wording. Nothing is computed; the only ordering
 * need is that the method runs before those fields are read, since until then they keep their
 * earlier values. Most entries are English and a closing group is Vietnamese. The arrays near the
 * end are read by position, so their element order matters as much as their text.
 */
package game;

/**
 * Declares no fields of its own; every name assigned below resolves to a static field inherited
 * through GameStrings, which is why the assignments need no class qualifier.
 */
public class Overlay extends GameStrings {
	/**
	 * Takes no input and returns nothing. Each call overwrites every field listed and builds
	 * brand-new arrays, so calling it again swaps the array references rather than editing the old
	 * arrays in place. Any code that kept a reference to an earlier array keeps seeing the old
	 * contents.
	 */
	public static void initStrings2() {
		// Pairs with confirmSuffixLite as a long and a short form of the same label, so a narrow
		// widget can show the short one without changing meaning.
		promoteLiteText = "Quit Master and Disciple";
		confirmSuffixLite = "Quit MD";
		mentorshipPoints = "MD point";
		// Starts with a space so it can follow a player name directly with no extra separator. The
		// same leading-space convention is used by partyInviteSuffix, joinPartyRequestSuffix,
		// gangJoinRequestSuffix and gangInviteSuffix below.
		mentorRequestSuffix = " want to be your disciple.";
		requestMentor = "Get Master";
		player = "Player";
		titleLabel = "Title: ";
		mentor = "Master";
		disciple = "Disciple";
		mentorshipLevelLabel = "MD Level: ";
		personalMentorshipPointsLabel = "Personal MD point: ";
		mentorship = "MD";
		personal = "Personal";
		mentorshipRelation = "MD relationship";
		cumulativeAccumulation = "Accumulation";
		fashionUpgrade = "Upgrade fashion";
		journeyBadge = "JOURNEY BADGE";
		pointsWord = "point";
		rubySpendAccumulation = "RUBIES Milestones";
		contribution = "Donation";
		scoopCakes = "Pick up cake";
		betHistory = "Bet History";
		// The four bet-side labels from tai to allLabel are separate fields, so changing one of
		// them leaves the other three as they are.
		tai = "Bet";
		xiu = "All in";
		smallLabel = "Over";
		allLabel = "Under";
		betPlacedLabel = "Bet:";
		betSideLabel = "Prediction:";
		// The prompt and invalidAmountMsg spell out the same rule to the player: multiples of 1000
		// from 1000 up to 500,000. For example, 25000 fits the rule while 2500 does not. This
		// method only stores the wording and performs no check.
		amountPrompt = "Amount (1000 - 500.000)";
		invalidAmountMsg = "Please enter an amount divisible by 1000 and less than 500,000. E.g 1000, 5000, 25000, ...";
		devilFruitBurstDescription = "explosive to boost Devil fruit power";
		playerSkills = "skill";
		characterWord = "avatar";
		notOpened = "Coming soon";
		itemName = "ITEM";
		auction = "Auction";
		finalPrice = "Highest bid";
		timeRemaining = "Time remains";
		itemNameShort = "Item";
		auctionShort = "Auction";
		finalPriceShort = "Highest bid";
		timeRemainingShort = "Time";
		topUpAchievements = "TOP UP MILESTONES";
		topUpAccumulation = "Bonus Gift - ";
		topUpRewards = "Bonus Gift";
		giftChest = "Gift Chest";
		extol = "Extol";
		byLabel = "by";
		wantedList = "Most Wanted";
		wantedIssued = "The Wanted sent";
		// onFirstPage and onLastPage are the two boundary messages for paging, one for each end of
		// a list.
		onFirstPage = "You are on the first page.";
		onLastPage = "You are on the last page.";
		issued = "Sent";
		alreadyReceivedTitle = "Received";
		confirmLabel = "Reward";
		emptyList = "Empty list";
		account = "Account";
		password = "Password";
		delete = "Delete";
		chatPrefix = "Chat";
		closeLabel = "Close";
		login = "Login";
		backLabel = "Back";
		retry = "Retry";
		exit = "Exit";
		// The connection-failure texts are independent fields. This one, cannotConnectMobile,
		// cannotConnectTapRetry and cannotConnectTap each carry their own wording, so editing one
		// does not update the others.
		connectionLost = "Connection fail. Please try again.";
		nextLabel = "Next";
		dodge = "Miss";
		levelShort = "Lv";
		revive = "Revive";
		returnToVillage = "Back to Village";
		askRecoverMethod = "Do you want to revive by?";
		askReturnToVillage = "Do you want to go back to the village to revive?";
		receiveExperience = "Receive XP";
		create = "Create";
		selectText = "Select";
		load = "Download";
		menu = "Menu";
		inventory = "Inventory";
		primaryLabel = "Use";
		wearWarFlag = "Wear flag";
		pkMode = "PK";
		askEnablePk = "Do you want to turn on PK mode?";
		// BUTTON_INFO is upper case, unlike its neighbours, but it is assigned the same way and
		// holds the same text as infoTitle.
		BUTTON_INFO = "Information";
		removeFlag = "Remove flag";
		disablePk = "Turn off PK Mode";
		shortcuts = "Short key";
		amountLabel = "Keys ";
		addPoints = "Add Point";
		infoTitle = "Information";
		statPrefix = "Price:";
		enterPointsToAdd = "Enter how many points you want to add.";
		addPointsTitle = "Add Point";
		potentialPoints = "Potential Points";
		itemTabTitle = "Skill";
		confirmAddOnePoint = "Do you want to add 1 point here.";
		skillPoints = "Skill Point";
		skillMaxLevel = "This skill reached max level";
		upgradeLabel = "Buy";
		askBuyQuantity = "How many items you want to buy?";
		confirmText = "Please wait.";
		sell = "Sell";
		discardLabel = "Throw away";
		// Holds four %s placeholders, and the line break sits before the price. If it is filled
		// with String.format("…", "3", "Potion", "150", "Beri"), the result is "Do you want to
		// sell 3 Potion with Price:" followed by a new line holding " 150 Beri?". Keep four
		// placeholders so any caller's argument count still matches.
		confirmSellFormat = "Do you want to sell %s %s with Price:\n %s %s?";
		// Takes two %s placeholders in the same order as the first two of confirmSellFormat,
		// quantity then name. With "2" and "Rope" it reads "Do you want to throw 2 Rope away?".
		confirmDiscardFormat = "Do you want to throw %s %s away?";
		quest = "Quest";
		mainQuestSuffix = " (main)";
		sideQuestSuffix = " (sub)";
		equipment = "Equipment";
		takeQuest = "Receive";
		handIn = "Return";
		talk = "Talk";
		questLabel = "Quest:";
		collect = "Collect";
		defeat = "Kill";
		cancelLabel = "Cancel";
		show = "Show";
		partyInfo = "Group Information";
		questItems = "Quest Item";
		party = "Group";
		partyInviteSuffix = " invite you to group?";
		accept = "Accept";
		inviteToParty = "Invite Party";
		leave = "Leave";
		kickFromParty = "Kick from group";
		addFriend = "Add friend";
		submenuLabel = "Menu";
		conversation = "Talk";
		guildLabel = "Crew";
		guildLeader = "Captain";
		incomingMessages = "Messages";
		notice = "Announcement";
		thisSection = "this tab";
		change = "Change";
		noSimilarEquipment = "Equipment not found";
		register = "Register";
		nameAndPasswordRequired = "Name and password is required";
		characterNameRequired = "Character name is required";
		recoveryValueLabel = "Heal value: ";
		recoveryTimeLabel = "Heal time: ";
		done = "Done";
		auto = "Auto";
		settings = "Setting";
		priority = "Priority";
		damage = "Damage";
		mpCost = "MP Cost";
		range = "Range";
		targetCount = "Number of targets";
		spreadRange = "Multi Target Range";
		cooldown = "Cool down";
		skill = "Skill";
		autoRecover = "Auto Heal";
		autoAttack = "Auto attack";
		// turnOn and turnOff end with a space so a following word can be appended directly.
		// Trimming that space would run the two words together.
		turnOn = "On ";
		turnOff = "Off ";
		friendRequestSuffix = "want to make friend with you";
		listEmptyNobody = "Friends list is empty";
		friendList = "Friends list";
		blackList = "Black List";
		update = "Update";
		nextPage = "Next page";
		previousPage = "Previous page";
		removeFriend = "Delete friend";
		event = "Events";
		friendInvitation = "Make friend invitation";
		partyInvitation = "Invite to Group";
		detailLabel = "View";
		keyControl = "Keys Touch";
		touchControl = "Touch screen";
		takeOut = "Get";
		putIn = "Put";
		askTakeOutQuantity = "How many you want to get ";
		chest = "Chest";
		askPutInQuantity = "How many you want to put ";
		checkingGameData = "Checking Game Data. Please wait.";
		notEnoughEnergy = "Not enough energy";
		inventoryFull = "Inventory full";
		autoPickUp = "auto collect items";
		completionLevel = "Processing";
		completed = "Done";
		dataLoaded = "Data download done. Good luck have fun.";
		rewardLabel = "Receive:";
		handInQuestLabel = "Return quest: ";
		challengeInvitation = "Accept challenge request";
		challenge = "Challenge";
		// The first %s stands in the position of the challenger and the second in that of the
		// stake. With "Kai" and "500" it reads "Kai want to invite you to a fighting match 1vs1.
		// Bet money 500.".
		challengeInviteFormat = "%s want to invite you to a fighting match 1vs1. Bet money %s.";
		effect = "Function";
		learn = "Learn";
		causes = "stick";
		within = "in";
		cannotConnectMobile = "Can not connect to the server. Please check your GPRS/3G/Wifi connection and start the game again";
		fetchDataFailed = "Downloading data fail. Please try again";
		zone = "Area";
		countSuffix = "Beri";
		statSuffix = "Ruby";
		emailOrPhone = "Email or phone number";
		passwordHint = "Password";
		characterName = "Character Name";
		receivedLabel = "Receive:";
		repeatSuffix = " (repeat)";
		newQuest = "New Quest";
		// Has a single %s placeholder; passing more arguments to String.format would leave the
		// extras unused.
		meetNpcForQuestFormat = "Let's come and see %s for a new quest.";
		toReceiveNewQuest = "to receive new quest.";
		prefixText = "Quest";
		teleport = "Teleport";
		// Ends with a space so that an item phrase can be appended directly; buyPromptText and
		// confirmPrefix follow the same pattern.
		askSellPrefix = "Do you want to sell ";
		white = "White";
		noWhiteItems = "You don't have any white item in your inventory";
		sellAllLabel = "White and Green";
		noWhiteGreenItems = "You don't have any white and green items in your inventory";
		sellMany = "Sell many";
		itemsWord = "items";
		confirmExitKeepTraining = "Do you want to log out? Your character will be in traning mode";
		confirmExitGame = "Do you want to log out?";
		askDeleteCharacterMode = "Do you want to delete your account?";
		day = "day";
		hour = "hour";
		minute = "minute";
		characterDeletedAfter = "your characted will be deleted after";
		characterLockedUntil = "your character is locked, will be openned after";
		deleteCharacter = "Delete character";
		deleteCharacterCancelled = "Delete character action is canceled";
		passiveSkill = "Passive skill";
		// The embedded \n characters split the message over three lines, so its layout depends on
		// them as much as on the words.
		cannotConnectTapRetry = "Cannot connect to remote server. \nPlease check your connection. \nTouch the screen to try again.";
		loadingPrefix = "Downloading ";
		loadingData = "Loading data.";
		logout = "Log out";
		iAmSupporter = "I am your supporter";
		positionPrefix = "Position ";
		free = "Free";
		screen = "Screen";
		enterGame = "Start Game";
		chooseSupport = "Select Supporter";
		upLabel = "Potential";
		noPotentialPoints = "You are out of Potential Points?";
		loggingIn = "Logging in. Please wait.";
		worldChannel = "World Channel";
		enterContent = "Content";
		upgradeText = "Upgrade";
		materialWord = "material";
		takeOutItem = "Get";
		labelUse = "Put";
		enhance = "Enhance";
		labelClose = "Split Item";
		destroy = "Destroy";
		combineMaterials = "Combine Materials";
		labelCombine = "Combine";
		enterCombineQuantity = "Enter the number that you want to combine";
		switchToVirtualKeys = "Switch to virtual keys Mode";
		switchToTouch = "Switch to Touch Mode";
		disablePkState = "PK mode is off";
		pkStateEnabled = "PK mode is turned On";
		trade = "Trade";
		lock = "Lock";
		resetLabel = "Enter money";
		labelConfirm = "Confirm";
		enterTransferAmount = "Enter money that you want to trade";
		tradeInvitation = "Trade Invitation";
		tradeInviteSuffix = "want to invite you to have a trade";
		enterTradeQuantity = "Enter number of items that you want to trade";
		teamName = "Boat Team";
		crewMemberList = "Boat Team Member";
		iAmTransporter = "I am a trasporter";
		transport = "Transport";
		barter = "Exchange";
		leaveGang = "Leave";
		selfInfo = "Personal";
		gangMembers = "Member";
		flagLabel = "Flag";
		xpLabel = "Xp: ";
		promoteText = "Promote";
		contributionInfo = "Donation Information";
		expelFromShip = "Kick";
		chooseCompanion = "Pick up a friend";
		supportReady = "I will guide you. Let's go";
		all = "All";
		// needsAtLeastFree and slotsSuffix bracket a number. The first starts and ends with a
		// space so it can sit between a name and that number.
		needsAtLeastFree = " need at least ";
		slotsSuffix = "slot.";
		chestTitle = "Chest";
		autoStore = "Automatically Put";
		askAutoStore = "Do you want to put all your materials automatically  into your chest when you come back to the village?";
		cannotChangeWhileInjured = "Cannot change status when spawned";
		quantity = "Amount";
		seaOnlySkill = "This skill can only be used on ocean";
		hpFull = "You are full of HP";
		mpFull = "You are full of MP";
		lowGraphics = "low setting";
		awakenSkillSequence = "Complete the series of Skill to wake up the character";
		activeSkill = "Active skill";
		seaSkill = "Sea skill";
		classSkill = "Job skill";
		supportSkill = "Buff Skill";
		equipmentLevelPrefix = "Item level ";
		newGame = "New Game";
		loginAccount = "Login";
		registerSuccess = "Register successfully";
		tutorial = "Guide";
		skip = "Skip";
		pirate = "Pirate";
		haveFun = "Good luck have fun";
		meetGapToLearn = "Talk to Gap to learn skill";
		owned = "owned";
		cancelQuest = "Cancel";
		inUseText = "Equipped";
		settingsTitle = "Setting";
		autoInsertMaterialsSuffix = " to put in material automatically.";
		newSkill = "New Skill";
		itemUnit = "items";
		// Ends with "to " so that a target, such as one of attributeNames, can be appended;
		// askTakeOutQuantityChest and askPutInQuantityChest likewise end open for an item name.
		askPotentialPoints = "How many potential point do you want to add to ";
		expand = "Extend";
		takeAllMaterials = "Take all material out";
		askTakeOutQuantityChest = "How many do you want to take out ";
		quantityPrompt = "Input amount";
		askPutInQuantityChest = "How many do you want to put in ";
		pvp = "PvP";
		search = "Search";
		ready = "Ready";
		cancelSearch = "Cancel";
		pvpWelcome = "Welcome to PvP Arena";
		searchingOpponent = "Finding opponent";
		// Ends with a colon after a line break, leaving room for a remaining-time value to be
		// appended. opponentReadyCountdown is built the same way.
		readyCountdown = "30s to be ready.\nRemaining time is:";
		searchCancelled = "You are just giving up finding opponent";
		pvpPointsLabel = "PvP Points: ";
		winLossLabel = "Win/Lose: ";
		waitOpponentReady = "Wait for opponent ready";
		opponentReadyCountdown = "READY. \nRemaining time is:";
		enteringMatch = "Joining match";
		noUpgradeItem = "Please put the item that you want to upgrade in";
		noDestroyItem = "Please put the item that you want to destroy in";
		buyPromptText = "Do you want to buy ";
		attackLabel = "Fight: ";
		supportLabel = "Support: ";
		noSupportSkillLearned = "Buff skill is not learned yet";
		critical = "Critical";
		groupPassivePoints = "Team Internal Points";
		levelUpSuffix = " Level Up";
		support = "Support";
		homePage = "Main page";
		forum = "Forum";
		changePassword = "Change Password";
		forgotPassword = "Forgot Password";
		joinPartyRequestSuffix = " want to join your party";
		joinParty = "Join Group";
		adminTest = "Admin Test";
		labelNext = "Enhance";
		punchHole = "Punch a socket";
		messageNeedItem = "Item not found.";
		noGemInserted = "Please put in the stone that you want to enhance.";
		labelEnchant = "Enhance Item";
		punchItemHole = "Item socketing";
		labelWait = "Separate Stone";
		extractGem = "Take Stone";
		combineInlayGems = "Combine Stone";
		openNext = "Open Next";
		combineGems = "Combine";
		continuePlay = "Continue";
		betFeeLabel = "Bet fee";
		topUpCard = "Top up";
		sendingTopUp = "Processing. Please wait";
		confirmLogoutToLogin = "Exit to login screen?";
		locked = "Locked";
		noCombineQuantity = "Input the amount";
		combineAgain = "Keep Combining";
		sound = "Sound";
		music = "Theme song";
		soundEffects = "Effect";
		altLabel = "Remove";
		xp = "XP";
		listTitle = "List";
		autoUseRevive = "Auto revive is used";
		autoReviveOn = "Auto revive is ON";
		useReviveItemOnDeath = "Auto use revive item";
		redLineFailed = "RedLine pass failed";
		redLinePassed = "RedLine passed";
		devilActiveSkill = "Active Devil Skill";
		devilPassiveSkill = "Passive Devil Skill";
		devilSupportSkill = "Buff Devil Skill";
		start = "Start";
		chooseFlag = "Select flag";
		clearCache = "Clear RAM";
		cacheClearedRestart = "RAM erased. Please restart game";
		cannotConnectTap = "Cannot connect. Touch screen again to reconnect";
		gang = "Crew";
		brothers = "Brother";
		// minuteText and hoursSuffix begin with a space so they can follow a bare number, for
		// example 5 gives "5 minute(s) ago".
		minuteText = " minute(s) ago";
		hoursSuffix = " hour(s)";
		captain = "Captain";
		optionOneText = "Officer";
		optionTwoText = "Navigator";
		optionThreeText = "Pirate";
		giftText = "Send Gift";
		questTitle = "Quest";
		valueLabel = "Level";
		kickText = "Kick";
		giveGiftTitle = "Send Gift";
		promoteTitle = "Promote";
		leaveGangTitle = "Leave";
		confirmPrefix = "Do you want to ";
		confirmSuffix = "Leave the Crew?";
		downLabel = "Index";
		enterGangNotice = "Enter new announcement";
		deputyText = "Crew Annoucement";
		decline = "Decline";
		gangJoinRequestSuffix = " send a request to join your Crew?";
		contributionText = "Donate";
		confirmPrefixText = "Do you want to select ";
		asGangFlagSuffix = " as your Crew 's flag?";
		inviteText = "Invite to Crew";
		applyToGang = "Send Request to Crew";
		gangInvitation = "Clan invitation";
		gangInviteSuffix = " want to invite you to the Crew.";
		buttonOk = "Ok";
		transform = "Transform";
		textRate = "Rate: ";
		// Ends with "is " so that a fee amount can be appended to finish the sentence.
		askTransferEnhanceFee = "Do you want to move enhance points from 2 items with the fee is ";
		toggleMessage = "Need to setup auto attack first";
		gangSuffix = " (Crew)";
		labelSplit = "upgrade";
		daysAgo = "day(s) ago";
		oneWeekAgo = "1 week ago";
		you = "You";
		inventoryText = "Crew Inventory";
		rebirth = "Reset";
		rebirthLabel = "Reset times: ";
		noticeTitle = "Notification";
		haha = "Ha ha";
		under18Warning = "Player under 18yo is under 180min/day limit";
		claimGift = "Receive Gift";
		claimed = "Received Gift";
		finalAchievement = "Last Record";
		lightLantern = "Turn on The Light";
		unsold = "Not for sale";
		showName = "show name";
		noData = "No data";
		pagePrefix = "Page ";
		playersInLobbySuffix = " people in the waiting room.";
		showHat = "Show hat";
		fashionWeapon = "Fashion weapon";
		page = "Page";
		retrieve = "Get";
		stopSelling = "Stop selling";
		weaponHat = "Weapon - Hat";
		outfit = "Clothes";
		jewelry = "Jewelry ";
		devilEnhance = "Upgrade Devil";
		skillEnhance = "Upgrade Skill";
		optionsText = "Shop";
		unlockEnhance = "Unlock Upgrade";
		current = "Currently";
		dungeon = "Dungeon";
		max = "Max";
		maxLevel = "Max level";
		devilLevelLabel = "Devil level: ";
		decoration = "Decorate";
		exchangeGift = "Exchange gift";
		check = "Check server";
		gift = "Gift";
		maxLevelPointsLabel = "Max level point: ";
		maxLevelTitle = "Max Level";
		healthWarning = "For good health, please limit playing no more than 180 minutes a day.";
		skyWaterfallPassed = "You Passed";
		waterfallFailed = "You failed";
		pressSearchWhenReady = "Click search when you are ready";
		searchingOpponentForYou = "Searching for opponent";
		enteringMatchTitle = "Currently in match";
		open = "Open";
		questHeader = "Quest";
		wanted = "WANTED";
		noEventMonsterNearby = "No event monster near you. Put ball in skill bar to throw.";
		// Ends with "level " so that a level number can be appended, for example 15 completes it
		// as "... reach level 15".
		levelTooLowPrefix = "1 Your level is too low for this quest. Comeback when reach level ";
		background = "Background";
		quickChat = "Quick chat";
		server = "Sv";
		menuLabel = "Change equipment";
		noGearSetConfigured = "Please select your equipment to continue.";
		changeCompletedSuffix = " Change successful.";
		setupCompletedSuffix = " Set up successful.";
		quickSet = "Choose quickly";
		materials = "Ingredient";
		inlayGem = "Mosaic stone";
		both = "Both";
		takeAllGems = "Take all mosaic stones";
		storeAllMaterials = "Put all ingredients into chest";
		storeAllGems = "Put all mosaic stones into chest";
		newSuffix = " (new)";
		systemName = "System";
		autoReloginAt = "You were disconnected from the server and auto re-logged in at: ";
		activityLabel = "Activity: ";
		mastery = "Master";
		fanpage = "Fanpage";
		perfect = "Perfect";
		perfectTitle = "Perfect Shop";
		noSeaStoneInserted = "You have not put seastone in yet";
		craftingLabel = "Create ";
		perfected = "Perfected";
		activate = "Activate";
		activateHiddenLine = "Activate hide line";
		treasure = "Treasure";
		growl = "Gruuu..u ..u ...";
		bark = "woof woof woof";
		smash = "Start";
		addCrafting = "Increase Power Boost Points";
		craftingDeductionLabel = "Decrease PB: ";
		friendlyMatch = "Friendly match";
		superRank = "Super Rank";
		// Two %s placeholders, challenger then ruby amount. With "Kai" and "10" it reads "Kai
		// challenge you a PvP match. Loser will lost 10 ruby.".
		rubyChallengeFormat = "%s challenge you a PvP match. Loser will lost %s ruby.";
		superStone = "Super stone";
		superStoneTitle = "Super stone";
		materialStone = "Material stone";
		challengeTitle = "Crew challenge";
		gangChallenge = "Crew Challenge";
		matchList = "Participants";
		sort = "Arrange";
		rankPositionPrefix = "Position ";
		titleSplit2 = "Must have super stone and inlay stone to complete.";
		gangChallengeSuffix = " want to challenge your crew. Loser must pay 10 Ruby for World Announcement.";
		combineGear = "Combine";
		labelMove = "Combine Equipment";
		showAccessory = "Show Buff Skill";
		taitho = "Phone Bunny Ears";
		paymentRequestSent = "Request is sent. Please wait.";
		featureUnderConstruction = "Coming soon";
		dialEnhance = "Upgrade DIAL";
		downgradeLabel = "Level reduce: ";
		superEnhance = "Super Upgrade";
		enhancePlus = "Upgrade +";
		chooseGraphicsQuality = "Select Resolution:";
		graphicsQualityHint = "(Recommend: VERY LOW - IPhone 4 or lower. LOW - IPhone 6 or lower.)";
		qualityLow = "Low";
		qualityVeryLow = "Very low";
		qualityHigh = "High";
		statsHeaderPrefix = "--- Index ";
		infoHeader = "--- Information ---";
		gemsHeader = "--- Inlay Stone ---";
		fullSetHeader = "--- Full set ---";
		materialsTitle = "Material";
		itemsTitle = "Item";
		sellBery = "Sell Beri";
		askSellBeryMillions = "How many million Beri do you want to sell?";
		plusPrefix = "Plus ";
		compareFeatureHint = "Compare the item index to currently equipped item at same level.";
		clearRemembered = "Clear";
		sellFromBagHint = "Receive items and materials to resell.";
		rate = "Rate";
		blockInvites = "Block requests";
		blockingStrangers = "You are currently blocking messages from strangers.";
		dailyMaintenance = "Daily maintenance is from 5:00 AM to 6:00 AM (UTC+7). Please come back later.";
		// Two %s placeholders. The first is filled with what is picked and the second with its
		// source.
		confirmPickFromFormat = "Do you want %s from %s?";
		noGiftBoxChoice = "You have not chosen yet.";
		tierInfix = " Level ";
		superBoss = "Super Boss";
		// Contains literal percent signs and \n line breaks, so it lays out as a title line
		// followed by three bonus lines and a closing line.
		superBossBonusHint = "Increase 1 of 3:\n +5% HP\n +3% Evade\n +20 Heal HP\n(chat 'super' to change hair)";
		giftRuby = "Give Ruby";
		// Eleven entries at indices 0 to 10; readers pick one by index, so inserting an entry
		// shifts every later flag name.
		flagNames = new String[] {"PK", "Killer", "Arena", "Fight", "Red", "Green", "Lime", "Yellow", "Purple", "Orange", "Pink"};
		// Five entries, with index 0 "Q" through index 4 "T", one label for each slot position.
		skillKeyLabels = new String[] {"Q", "W", "E", "R", "T"};
		// Five entries in a fixed order, index 0 Strength through index 4 Agility.
		attributeNames = new String[] {"Strength", "Defense", "Vitality", "Intelligence", "Agility"};
		// classNames, characterStyleNames and classDescriptions each have six entries aligned by
		// index. Index 0 is the catch-all "All", which pairs with an empty style array and an
		// empty description. Index 1 "Fighter" pairs with two style names and the fighter
		// description.
		classNames = new String[] {"All", "Fighter", "Swordman", "Chef", "Navigator", "Gunner"};
		// Each non-empty inner array has two entries, the same count as styleNames on the next
		// line. A style index of 0 or 1 therefore works for both.
		characterStyleNames = new String[][] {new String[0], new String[] {"Luffy 1", "Luffy 2"}, new String[] {"Zoro 1", "Zoro 2"}, new String[] {"Sanji 1", "Sanji 2"}, new String[] {"Nami 1", "Nami 2"}, new String[] {"Ussop 1", "Usoop 2"}};
		styleNames = new String[] {"Style 1", "Style 2"};
		// Six short stat labels at indices 0 to 5, from "Att" to "Eva".
		statNames = new String[] {"Att", "Magic", "Def", "Cri", "Cri.D", "Eva"};
		// Six entries, with index 0 "Empty". Skill-type values index straight into this array, so
		// the order must match the numbering those values use.
		skillTypeNames = new String[] {"Empty", "Attack", "Support", "Aura", "Sea attack", "error_type=4"};
		skillTargetNames = new String[] {"all", "Personal", "allies", "enemies"};
		// Three categories that line up with the three rows of optionHints: row 0 for items, row 1
		// for potions and row 2 for beri.
		pickUpCategoryNames = new String[] {"Item", "Potion", "Gold"};
		// Eleven effect names, with index 0 "Empty" for no effect, so real effects start at index
		// 1.
		effectNames = new String[] {"Empty", "Stun", "Bleeding", "Damage", "Defense", "Confused", "Shocked", "Burn", "Tangle", "Draining", "Poison"};
		classDescriptions = new String[] {"", "Fighter have limitless strength and let their hands do the talking!", "A true swordman not only uses a sword but must learn everything about it", "You don't think chefs are special ?...huh.. Just take a look at my weapon.", "Navigators lead the ship in the right way and can also control the weather", "Shooter are heroes of the sea. This gun is my pride"};
		enhanceMaterialNames = new String[] {"Enhance Material", "Raw material", "Increase 50% enhance rate ", "Insure Enhance", "Increase 100% enhance rate"};
		// Eight labels; the first seven end with ": " for a value to follow, and the last,
		// "Announcement", has none.
		statLabels = new String[] {"Crew: ", "Captain: ", "Flag: ", "Level: ", "Members: ", "Ranking: ", "Ruby: ", "Announcement"};
		// Sixteen entries where "PK" appears at both index 3 and index 4. Those two menu entries
		// are told apart only by position, never by text.
		menuItemNames = new String[] {"List", "Enemies", "Auto", "PK", "PK", "Touch", "Party", "Chat", "Quit", "Channel", "Crew", "Topup", "Select", "Auction", "Master & D", "Pet"};
		// Three rank names whose wording matches captain, optionOneText and optionTwoText.
		// Changing one set does not change the other.
		gangRankNames = new String[] {"Captain", "Officer", "Navigator"};
		// Many steps come as adjacent key and touch variants, such as "Press left key to change
		// focus" followed by "Touch here to change focus". In those pairs the touch text sits one
		// index after the key text, so adding or removing a step shifts every later index.
		tutorialTexts = new String[] {"Welcome to The Pirate War.\n Learn tips and secrets at forum game.example ", "Please click GUIDE to open new player tutorial or SKIP to move on.", "This shows your HEALTH, ENERGY, LEVEL", "Your skills are here to use", "Press key to use ", "Touch to use ", "Press arrow 2,4,6,8 to move", "Touch to move here", "If you want to go somewhere, just touch there", "Press left key to change focus", "Touch here to change focus", "Touch to interact with NPC or fight with enemy", "Press * for chatting", "Touch here for chatting", "1 new message, press # to view the sender", "1 new message, touch here to view the sender", "This will show your quest", "You have 2 skill bar, press 0 to switch between them ", "You have 2 skill bar, touch here to switch between them", "Focus to item to pick it up ", "Touch on the item to pick it up ", "Picked up items will be stored in the inventory. Click the left key to open your inventory", "Picked up items will be stored in the inventory. Touch here to open your inventory", "This is your inventory. Choose it and use if you want", "Item that has amount can be assigned to skill slot for quick use ", "Next is Equipment Tab. This show what you are wearing", " can replace a item by selecting on it", "Now run to the right and see the head of village", "NPC with ! sign above will have some quests for you. Come to see them", "Open inventory to see your new quest", "This is the place where showing all information about your quests", "Now go and finish your quest", "You level is up and your strength is increased. Open your inventory to take a look at your strength detail", "This part will show everything about your skills", "Active Skills can be assigned to skill bar for quick use", "Go outside and check our skills", "This part will show your detail and your potential points detail", "The left bar is showing all information about you", "The right bar is showing all detail about potential points", "You had quite a lot of potential points. Let's add it ", "Menu Setting have other functions.", "Touch here to use other functions", "Trading Function is Opened. If you want to trade with other players, interact with them and select trade ", "You can use enhance Item Function now. Let's see NPC Johny to take a look.", "Boss hunting Map is Opended. Let's see NPC Yoshaku to take a look."};
		// A ragged two-dimensional array with row lengths 4, 4 and 2. Each row's last choice is
		// the "none" option, at index 3, 3 and 1 respectively.
		optionHints = new String[][] {
			{"Pick all items", "Only purple items and above", "Only orange items and above", "No item"}, 
			{"Pick all potions", "Only healing potions", "Only nang_luong potions", "No potion"}, 
			{"Collect all beri", "Don't collect beri"}};
		// The first two entries end with a space so a threshold value can be appended, for example
		// "Use when HP below 30".
		labels = new String[] {"Use when HP below ", "Use when MP below ", "Use smaller potion first", "Use bigger potion first"};
		optionNames = new String[] {"All Skills", "Only Basic Skills", "Turn off automatically"};
		// Five entries; "Use only skill " and "Don't use skill " end with a space so a skill name
		// can follow.
		messages = new String[] {"Use all skills", "Use only skill ", "Turn off automatically fight", "Don't use skill ", "Use skill automatically "};
		// Sixteen entries read as eight pairs. Each even index holds a folder name and the next
		// odd index its display label, for example index 0 "bg" with index 1 "Background". Keep
		// them in pairs, or every later label shifts onto the wrong folder.
		resourceFolderNames = new String[] {"bg", "Background", "big", "Character", "eff", "Effect", "interface", "Interface", "map", "Map", "mfont", "Font", "point", "Touchscreen", "hinhkhonglo", "Giant"};
		topUpCardFields = new String[] {"Serial No.", "PIN"};
		// Seven labels matched index by index with the seven identityFieldSamples on the next
		// line. Index 1 and index 4 both ask for day.month.year, and the samples at those
		// positions follow that form.
		identityFieldLabels = new String[] {"Fullname", "Birth (day.month.year)", "Address", "Personal ID", "Issued date(day.month.year)", "Issued place", "Phone/Email"};
		identityFieldSamples = new String[] {"Peter Jackson", "01.01.1990", "Central Chicago USA", "024024024", "10.10.2010", "Manila", "0909123456"};
		loginFieldHints = new String[] {"email/phone", "6-12 chars"};
		// Five state names, index 0 "Waiting for trade" through index 4 "Bought".
		itemStateNames = new String[] {"Waiting for trade", "Selling", "Sold out", "Expired ", "Bought"};
		optionLabels = new String[] {"Yellow uniform", "Red uniform"};
		// Nine orders: three defend targets and a focus-defence order, then three attack targets
		// and a focus-attack order, ending with the buff order at index 8.
		islandBattleOrders = new String[] {"Defend Top Tower", "Defend Middle Tower", "Defend Bottom Tower", "Focus Defenses", "Attack Top Tower", "Attack Middle Tower", "Attack Bottom Tower", "Focus Attack", "Use Buff"};
		phrases = new String[] {"Let's go to Nami Dungeon", "Let's go to Floors Dungeon", "Who wants to kill BOSS?", "1 slot for Mr.3 Dungeon", "Need to join a crew", "Join our crew", "Let me join your party.", "Who wants to trade?"};
		// Seven entries. The first five ranges step down by two and each spans eight levels, so 22
		// -> 30 is followed by 20 -> 28. Index 5 spans four levels and index 6 is a single space.
		levelRangeLabels = new String[] {"22 -> 30", "20 -> 28", "18 -> 26", "16 -> 24", "14 -> 22", "1 -> 5", " "};
		// Six entries with leading spaces that indent them under a heading. The last one has a
		// deeper indent than the rest.
		enhanceLabels = new String[] {"  - Reduce Enemy Evasion 5%", "  - Reduce Enemy Reflection 5%", "  - Reduce Enemy Critical, Pierce 5%", "  - Deny Death", "  - Increase above index to 60%", "    Sát thương chuẩn 10%"};
		// Five entries with empty strings at index 0 and index 4. Only indices 1 to 3 show a tier,
		// with rates falling from 70% to 50% to 30%.
		enhanceTierNames = new String[] {"", "Level 1: 70%", "Level 2: 50%", "Level 3: 30%", ""};
		// Six multi-line hints separated by \n, each ending with the same pointer to the tutorial.
		tutorialHints = new String[] {"Let's go to Shell Town\n Boss Hunt\n Transport\n Daily quest\n Protect password\n See Tutorial for details", "Let's go to Orang Town\n Upgrade Equipment\n Lucky Treasure Spin\n Challenge\n See Tutorial for details", "Let's go to Sirup Village\n Upgrade Devil level\n Occupy the Island\n See Tutorial for details", "Let's go to Barati Restaurant\n Pirate Crew\n Crew Dungeon\n See Tutorial for details", "Let's go to Chestnut Village\n Orange Dungeon\n Super Boss\n See Tutorial for details", "Let's go to Begin Town\n Wanted\n Super Boss\n Challenge\n See Tutorial for details"};
		// optionTitles, blockOptionDescriptions and noticeTexts each have seven entries aligned by
		// index. For example, index 1 is "Messages", "Only PM friends" and " messaged you ".
		// noticeTexts is empty at index 0 and index 6, the all-blocking and show-again positions.
		optionTitles = new String[] {"Block all", "Messages", "Friend request", "Party invites", "Trade request", "Challenge request", "Show again"};
		blockOptionDescriptions = new String[] {"Block all players", "Only PM friends", "Ignore Friend requests", "Ignore Party invites", "Ignore Trade requests", "Ignore Challenge requests", "Show pop ups"};
		noticeTexts = new String[] {"", " messaged you ", " sent friend request ", " sent party invite", " wants to trade", " challenged you ", ""};
		// The Vietnamese entries start here. Several auto repeat-quest messages end with exactly
		// the sentence stored alone in autoRepeatQuestDisabled, so changing that wording means
		// changing each of them.
		autoQuestNoBread = "Bạn đã hết bánh mì. Chế độ Auto nhiệm vụ lặp đã được tắt.";
		autoQuestNoHpPotion = "Bạn đã hết bình HP. Chế độ Auto nhiệm vụ lặp đã được tắt.";
		autoQuestBagFull = "Túi đồ của bạn cần ít nhất 2 ô trống để hoàn thành nhiệm vụ. Chế độ Auto nhiệm vụ lặp đã được tắt.";
		autoQuestNoRepeatQuestOnMap = "Map này không có nhiệm vụ lặp. Chế độ Auto nhiệm vụ lặp đã được tắt.";
		autoRepeatQuest = "Auto NV Lặp";
		askEnableAutoRepeatQuest = "Bạn có muốn kích hoạt chế độ auto nhận và trả nhiệm vụ lặp không?";
		yesLabel = "Đồng ý";
		autoRepeatQuestDisabled = "Chế độ Auto nhiệm vụ lặp đã được tắt.";
		autoRepeatQuestOnStatus = "- AUTO NVL: ON";
		autoQuestMapChanged = "Bạn vừa thay đổi map. Chế độ Auto nhiệm vụ lặp đã được tắt.";
		autoQuestNotEligible = "Bạn không đủ điều kiện thể nhận nhiệm vụ lặp. Chế độ Auto nhiệm vụ lặp đã được tắt.";
		autoQuestLevelTooLow = "Cấp độ của bạn không thể nhận nhiệm vụ lặp. Chế độ Auto nhiệm vụ lặp đã được tắt.";
		fullWord = "đầy";
		completeWord = "hoàn thành";
		notFound = "Không tìm thấy";
		onlyFor = "chỉ dành cho";
		findTarget = "Tìm mục tiêu";
		askEnableAutoSuperBoss = "Bạn có muốn kích hoạt chế độ Auto đánh super boss không?";
		// autoSuperBossDisabled and the three super boss messages that follow mirror the
		// repeat-quest group: each of those three ends with a sentence close to this one.
		autoSuperBossDisabled = "Chế độ Auto đánh super boss đã được tắt.";
		autoSuperBoss = "Auto Siêu Boss";
		autoSuperBossOnStatus = "- AUTO SUPER BOSS: ON";
		autoSuperBossKilled = "Đã tiêu diệt Super Boss. Chế độ Auto đánh Super Boss đã được tắt.";
		autoSuperBossNotFound = "Không tìm thấy Super Boss. Chế độ Auto đánh Super Boss đã được tắt.";
		autoSuperBossKicked = "Bạn vừa bị Super Boss kick về làng. Chế độ Auto đánh Super Boss đã được tắt.";
		quickOpen = "Mở nhanh";
		needThreeFreeSlots = "Túi đồ của bạn phải trống ít nhất 3 ô.";
		chooseGameSpeedTitle = "Chọn Tốc Độ Game";
		chooseGameSpeed = "Lựa chọn tốc độ trò chơi";
		// A bare percent sign in its own field, with gameSpeedSelectedPrefix ending in a space, so
		// a speed value can be placed between the two pieces.
		percentSign = "%";
		gameSpeedSelectedPrefix = "Đã lựa chọn tốc độ ";
		gameSpeedNormal = "Đã lựa chọn tốc độ game về bình thường";
		speedUpKey = "SPEED_UP";
		configSavedRestart = "Cấu hình đã được thiết lập. Hãy khởi động lại trò chơi";
		// autoOutfitUpgradeOutSuffix and messageSuffix both begin with a space so they can follow
		// a material or item name directly.
		autoOutfitUpgradeOutSuffix = " đã hết. Tự động nâng cấp trang phục đã dừng.";
		stop = "Dừng";
		failed = "thất bại";
		materialsLabel = "Nguyên liệu";
		messageSuffix = " của bạn không đủ. Tự động nâng cấp đã dừng.";
		nameA = "Ngôi sao may mắn";
		nameB = "Mai rùa";
		shield = "Khiên";
		materialsPrefix = "Nguyên liệu";
		// Has spaces on both sides so it can join two names, such as nameA and nameB, without the
		// caller adding any.
		separator = " và ";
		// Last assignment of the method; nothing runs after it, so the fields keep these values
		// until something assigns them again.
		messageNeedFirst = "Bạn chưa bỏ vật phẩm muốn nâng cấp vào";
	}
}
