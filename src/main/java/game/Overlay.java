package game;

public class Overlay extends Config3 {
	/**
	 * Assigns every display text in one pass. None of these fields is declared here, so each is a
	 * static field inherited from Config3 or an ancestor. Calling the method again overwrites any
	 * text changed since the last call.
	 */
	public static void initStrings2() {
		quitMasterAndDisciple = "Quit Master and Disciple";
		quitMd = "Quit MD";
		mdPoint = "MD point";
		// The leading space is part of the text, so it reads correctly when joined straight after
		// a player name, for example "X want to be your disciple."
		wantToBeYourDisciple = " want to be your disciple.";
		getMaster = "Get Master";
		player = "Player";
		titleLabel = "Title: ";
		master = "Master";
		disciple = "Disciple";
		mdLevelLabel = "MD Level: ";
		personalMdPointLabel = "Personal MD point: ";
		md = "MD";
		personal = "Personal";
		mdRelationship = "MD relationship";
		accumulation = "Accumulation";
		upgradeFashion = "Upgrade fashion";
		journeyBadge = "JOURNEY BADGE";
		point = "point";
		rubiesMilestones = "RUBIES Milestones";
		donation = "Donation";
		pickUpCake = "Pick up cake";
		betHistory = "Bet History";
		bet = "Bet";
		allIn = "All in";
		over = "Over";
		under = "Under";
		betColon = "Bet:";
		predictionColon = "Prediction:";
		// amountPrompt and amountError state the same limit: multiples of 1000 up to 500000, for
		// example 1000, 5000 or 25000. One writes the thousands separator as a dot and the other
		// as a comma. Changing the limit means editing both.
		amountPrompt = "Amount (1000 - 500.000)";
		amountError = "Please enter an amount divisible by 1000 and less than 500,000. E.g 1000, 5000, 25000, ...";
		explosiveBoost = "explosive to boost Devil fruit power";
		skill = "skill";
		avatar = "avatar";
		comingSoon = "Coming soon";
		itemUpper = "ITEM";
		auction = "Auction";
		highestBid = "Highest bid";
		timeRemains = "Time remains";
		item = "Item";
		auctionTab = "Auction";
		highestBidLabel = "Highest bid";
		timeLabel = "Time";
		topUpMilestones = "TOP UP MILESTONES";
		bonusGiftDash = "Bonus Gift - ";
		bonusGift = "Bonus Gift";
		giftChest = "Gift Chest";
		extol = "Extol";
		byLabel = "by";
		mostWanted = "Most Wanted";
		theWantedSent = "The Wanted sent";
		firstPage = "You are on the first page.";
		lastPage = "You are on the last page.";
		sent = "Sent";
		received = "Received";
		reward = "Reward";
		emptyList = "Empty list";
		account = "Account";
		password = "Password";
		delete = "Delete";
		chat = "Chat";
		close = "Close";
		login = "Login";
		back = "Back";
		retry = "Retry";
		exit = "Exit";
		connectionFail = "Connection fail. Please try again.";
		next = "Next";
		miss = "Miss";
		lv = "Lv";
		revive = "Revive";
		backToVillage = "Back to Village";
		reviveByPrompt = "Do you want to revive by?";
		reviveVillagePrompt = "Do you want to go back to the village to revive?";
		receiveXp = "Receive XP";
		create = "Create";
		select = "Select";
		download = "Download";
		menu = "Menu";
		inventory = "Inventory";
		use = "Use";
		wearFlag = "Wear flag";
		pk = "PK";
		pkModePrompt = "Do you want to turn on PK mode?";
		information = "Information";
		removeFlag = "Remove flag";
		turnOffPkMode = "Turn off PK Mode";
		shortKey = "Short key";
		keysLabel = "Keys ";
		addPoint = "Add Point";
		// Same text as information, but held in its own field so this label can be reworded
		// without touching the other. The same applies to the other fields that share identical
		// text.
		infoTitle = "Information";
		priceLabel = "Price:";
		addPointPrompt = "Enter how many points you want to add.";
		addPointTitle = "Add Point";
		potentialPoints = "Potential Points";
		skillLabel = "Skill";
		addPointHerePrompt = "Do you want to add 1 point here.";
		skillPoint = "Skill Point";
		skillMaxLevel = "This skill reached max level";
		buy = "Buy";
		buyCountPrompt = "How many items you want to buy?";
		pleaseWait = "Please wait.";
		sell = "Sell";
		throwAway = "Throw away";
		// Four %s placeholders are filled left to right. Through String.format, passing fewer
		// values than placeholders throws MissingFormatArgumentException rather than leaving a
		// gap.
		sellPrompt = "Do you want to sell %s %s with Price:\n %s %s?";
		// Two %s placeholders, filled in order.
		throwPrompt = "Do you want to throw %s %s away?";
		quest = "Quest";
		// Leading space, so the marker can be joined straight after a quest name without an extra
		// separator.
		mainQuest = " (main)";
		subQuest = " (sub)";
		equipment = "Equipment";
		receive = "Receive";
		returnQuest = "Return";
		talk = "Talk";
		questLabel = "Quest:";
		collect = "Collect";
		kill = "Kill";
		cancel = "Cancel";
		show = "Show";
		groupInformation = "Group Information";
		questItem = "Quest Item";
		group = "Group";
		inviteToGroupSuffix = " invite you to group?";
		accept = "Accept";
		inviteParty = "Invite Party";
		leave = "Leave";
		kickFromGroup = "Kick from group";
		addFriend = "Add friend";
		menuTab = "Menu";
		talkTab = "Talk";
		crew = "Crew";
		captain = "Captain";
		messages = "Messages";
		announcement = "Announcement";
		thisTab = "this tab";
		change = "Change";
		equipmentNotFound = "Equipment not found";
		register = "Register";
		nameAndPasswordRequired = "Name and password is required";
		characterNameRequired = "Character name is required";
		healValue = "Heal value: ";
		healTime = "Heal time: ";
		done = "Done";
		auto = "Auto";
		setting = "Setting";
		priority = "Priority";
		damage = "Damage";
		mpCost = "MP Cost";
		range = "Range";
		numberOfTargets = "Number of targets";
		multiTargetRange = "Multi Target Range";
		coolDown = "Cool down";
		skillTitle = "Skill";
		autoHeal = "Auto Heal";
		autoAttack = "Auto attack";
		// The trailing space on the on and off labels keeps them apart from a word joined after
		// them.
		on = "On ";
		off = "Off ";
		wantToMakeFriend = "want to make friend with you";
		friendsListEmpty = "Friends list is empty";
		friendsList = "Friends list";
		blackList = "Black List";
		update = "Update";
		nextPage = "Next page";
		previousPage = "Previous page";
		deleteFriend = "Delete friend";
		events = "Events";
		makeFriendInvitation = "Make friend invitation";
		inviteToGroup = "Invite to Group";
		view = "View";
		keysTouch = "Keys Touch";
		touchScreen = "Touch screen";
		get = "Get";
		put = "Put";
		howManyGet = "How many you want to get ";
		chest = "Chest";
		howManyPut = "How many you want to put ";
		checkingGameData = "Checking Game Data. Please wait.";
		notEnoughEnergy = "Not enough energy";
		inventoryFull = "Inventory full";
		autoCollectItems = "auto collect items";
		processing = "Processing";
		doneLabel = "Done";
		dataDownloadDone = "Data download done. Good luck have fun.";
		receiveColon = "Receive:";
		returnQuestColon = "Return quest: ";
		acceptChallengeRequest = "Accept challenge request";
		challenge = "Challenge";
		// Two %s placeholders, filled in order.
		challengeMessage = "%s want to invite you to a fighting match 1vs1. Bet money %s.";
		functionLabel = "Function";
		learn = "Learn";
		stick = "stick";
		inLabel = "in";
		cannotConnect = "Can not connect to the server. Please check your GPRS/3G/Wifi connection and start the game again";
		downloadingFail = "Downloading data fail. Please try again";
		area = "Area";
		beri = "Beri";
		ruby = "Ruby";
		emailOrPhone = "Email or phone number";
		passwordHint = "Password";
		characterName = "Character Name";
		receiveLabel = "Receive:";
		repeat = " (repeat)";
		newQuest = "New Quest";
		letsComeSeeNewQuest = "Let's come and see %s for a new quest.";
		toReceiveNewQuest = "to receive new quest.";
		questTitle = "Quest";
		teleport = "Teleport";
		doYouWantToSellPrefix = "Do you want to sell ";
		white = "White";
		noWhiteItem = "You don't have any white item in your inventory";
		whiteAndGreen = "White and Green";
		noWhiteAndGreenItem = "You don't have any white and green items in your inventory";
		sellMany = "Sell many";
		itemsUnit = "items";
		logoutTraining = "Do you want to log out? Your character will be in traning mode";
		logoutPrompt = "Do you want to log out?";
		deleteAccountPrompt = "Do you want to delete your account?";
		day = "day";
		hour = "hour";
		minute = "minute";
		characterDeletedAfter = "your characted will be deleted after";
		characterLockedAfter = "your character is locked, will be openned after";
		deleteCharacter = "Delete character";
		deleteCharacterCanceled = "Delete character action is canceled";
		passiveSkill = "Passive skill";
		// Three lines separated by \n. Each sentence ends before its break.
		cannotConnectRemote = "Cannot connect to remote server. \nPlease check your connection. \nTouch the screen to try again.";
		downloading = "Downloading ";
		loadingData = "Loading data.";
		logOut = "Log out";
		iAmYourSupporter = "I am your supporter";
		position = "Position ";
		free = "Free";
		screen = "Screen";
		startGame = "Start Game";
		selectSupporter = "Select Supporter";
		potential = "Potential";
		outOfPotential = "You are out of Potential Points?";
		loggingIn = "Logging in. Please wait.";
		worldChannel = "World Channel";
		content = "Content";
		upgrade = "Upgrade";
		material = "material";
		getLabel = "Get";
		putLabel = "Put";
		enhance = "Enhance";
		splitItem = "Split Item";
		destroy = "Destroy";
		combineMaterials = "Combine Materials";
		combine = "Combine";
		enterCombineNumber = "Enter the number that you want to combine";
		switchVirtualKeys = "Switch to virtual keys Mode";
		switchTouchMode = "Switch to Touch Mode";
		pkModeOff = "PK mode is off";
		pkModeOn = "PK mode is turned On";
		trade = "Trade";
		lock = "Lock";
		enterMoney = "Enter money";
		confirm = "Confirm";
		enterTradeMoney = "Enter money that you want to trade";
		tradeInvitation = "Trade Invitation";
		wantsTrade = "want to invite you to have a trade";
		enterTradeItems = "Enter number of items that you want to trade";
		boatTeam = "Boat Team";
		boatTeamMember = "Boat Team Member";
		iAmTransporter = "I am a trasporter";
		transport = "Transport";
		exchange = "Exchange";
		leaveLabel = "Leave";
		personalTab = "Personal";
		member = "Member";
		flag = "Flag";
		xpLabel = "Xp: ";
		promote = "Promote";
		donationInformation = "Donation Information";
		kick = "Kick";
		pickUpFriend = "Pick up a friend";
		iWillGuide = "I will guide you. Let's go";
		all = "All";
		// Spaces on both sides leave room for a name before and a count after, ahead of slotDot.
		needAtLeast = " need at least ";
		slotDot = "slot.";
		chestTitle = "Chest";
		autoPut = "Automatically Put";
		autoPutPrompt = "Do you want to put all your materials automatically  into your chest when you come back to the village?";
		cannotChangeStatus = "Cannot change status when spawned";
		amount = "Amount";
		oceanSkillOnly = "This skill can only be used on ocean";
		fullHp = "You are full of HP";
		fullMp = "You are full of MP";
		lowSetting = "low setting";
		completeSkillWake = "Complete the series of Skill to wake up the character";
		activeSkill = "Active skill";
		seaSkill = "Sea skill";
		jobSkill = "Job skill";
		buffSkill = "Buff Skill";
		itemLevel = "Item level ";
		newGame = "New Game";
		loginLabel = "Login";
		registerSuccess = "Register successfully";
		guide = "Guide";
		skip = "Skip";
		pirate = "Pirate";
		goodLuck = "Good luck have fun";
		talkToGapLearn = "Talk to Gap to learn skill";
		owned = "owned";
		cancelLabel = "Cancel";
		equipped = "Equipped";
		settingTitle = "Setting";
		putInMaterialAuto = " to put in material automatically.";
		newSkill = "New Skill";
		itemsLabel = "items";
		// The trailing space separates the question from the name joined after it. The same holds
		// for the other "How many" prompts.
		howManyPotential = "How many potential point do you want to add to ";
		extend = "Extend";
		takeAllMaterial = "Take all material out";
		howManyTakeOut = "How many do you want to take out ";
		inputAmount = "Input amount";
		howManyPutIn = "How many do you want to put in ";
		pvp = "PvP";
		search = "Search";
		ready = "Ready";
		cancelButton = "Cancel";
		welcomePvp = "Welcome to PvP Arena";
		findingOpponent = "Finding opponent";
		// The \n puts the countdown label on its own line. The text ends with a colon so the
		// remaining time can follow it.
		thirtySecondsReady = "30s to be ready.\nRemaining time is:";
		givingUpFinding = "You are just giving up finding opponent";
		pvpPoints = "PvP Points: ";
		winLose = "Win/Lose: ";
		waitOpponentReady = "Wait for opponent ready";
		readyRemaining = "READY. \nRemaining time is:";
		joiningMatch = "Joining match";
		putUpgradeItem = "Please put the item that you want to upgrade in";
		putDestroyItem = "Please put the item that you want to destroy in";
		doYouWantBuy = "Do you want to buy ";
		fight = "Fight: ";
		support = "Support: ";
		buffNotLearned = "Buff skill is not learned yet";
		critical = "Critical";
		teamInternalPoints = "Team Internal Points";
		levelUp = " Level Up";
		supportTab = "Support";
		mainPage = "Main page";
		forum = "Forum";
		changePassword = "Change Password";
		forgotPassword = "Forgot Password";
		wantJoinParty = " want to join your party";
		joinGroup = "Join Group";
		adminTest = "Admin Test";
		enhanceLabel = "Enhance";
		punchSocket = "Punch a socket";
		itemNotFound = "Item not found.";
		putStoneEnhance = "Please put in the stone that you want to enhance.";
		enhanceItem = "Enhance Item";
		itemSocketing = "Item socketing";
		separateStone = "Separate Stone";
		takeStone = "Take Stone";
		combineStone = "Combine Stone";
		openNext = "Open Next";
		combineLabel = "Combine";
		continueLabel = "Continue";
		betFee = "Bet fee";
		topUp = "Top up";
		processingWait = "Processing. Please wait";
		exitToLogin = "Exit to login screen?";
		locked = "Locked";
		inputTheAmount = "Input the amount";
		keepCombining = "Keep Combining";
		sound = "Sound";
		themeSong = "Theme song";
		effect = "Effect";
		remove = "Remove";
		xp = "XP";
		list = "List";
		autoReviveUsed = "Auto revive is used";
		autoReviveOn = "Auto revive is ON";
		autoUseRevive = "Auto use revive item";
		redlineFailed = "RedLine pass failed";
		redlinePassed = "RedLine passed";
		activeDevilSkill = "Active Devil Skill";
		passiveDevilSkill = "Passive Devil Skill";
		buffDevilSkill = "Buff Devil Skill";
		start = "Start";
		selectFlag = "Select flag";
		clearRam = "Clear RAM";
		ramErased = "RAM erased. Please restart game";
		cannotConnectTouch = "Cannot connect. Touch screen again to reconnect";
		crewTitle = "Crew";
		brother = "Brother";
		minutesAgo = " minute(s) ago";
		hoursSuffix = " hour(s)";
		captainRank = "Captain";
		officer = "Officer";
		navigator = "Navigator";
		pirateRank = "Pirate";
		sendGift = "Send Gift";
		questTab = "Quest";
		level = "Level";
		kickButton = "Kick";
		sendGiftButton = "Send Gift";
		promoteButton = "Promote";
		leaveButton = "Leave";
		doYouWant = "Do you want to ";
		leaveCrewPrompt = "Leave the Crew?";
		index = "Index";
		enterAnnouncement = "Enter new announcement";
		crewAnnouncement = "Crew Annoucement";
		decline = "Decline";
		sendRequestCrew = " send a request to join your Crew?";
		donate = "Donate";
		selectFlagPrefix = "Do you want to select ";
		crewFlagSuffix = " as your Crew 's flag?";
		inviteToCrew = "Invite to Crew";
		sendRequestToCrew = "Send Request to Crew";
		clanInvitation = "Clan invitation";
		wantInviteCrew = " want to invite you to the Crew.";
		ok = "Ok";
		transform = "Transform";
		rate = "Rate: ";
		// Ends with "is " so the fee can be joined directly after it.
		moveEnhancePoints = "Do you want to move enhance points from 2 items with the fee is ";
		setupAutoAttack = "Need to setup auto attack first";
		crewSuffix = " (Crew)";
		upgradeLower = "upgrade";
		dayAgo = "day(s) ago";
		weekAgo = "1 week ago";
		you = "You";
		crewInventory = "Crew Inventory";
		reset = "Reset";
		resetTimes = "Reset times: ";
		notification = "Notification";
		haHa = "Ha ha";
		under18 = "Player under 18yo is under 180min/day limit";
		receiveGift = "Receive Gift";
		receivedGift = "Received Gift";
		lastRecord = "Last Record";
		turnOnLight = "Turn on The Light";
		notForSale = "Not for sale";
		showName = "show name";
		noData = "No data";
		page = "Page ";
		peopleWaiting = " people in the waiting room.";
		showHat = "Show hat";
		fashionWeapon = "Fashion weapon";
		pageLabel = "Page";
		getButton = "Get";
		stopSelling = "Stop selling";
		weaponHat = "Weapon - Hat";
		clothes = "Clothes";
		jewelry = "Jewelry ";
		upgradeDevil = "Upgrade Devil";
		upgradeSkill = "Upgrade Skill";
		shop = "Shop";
		unlockUpgrade = "Unlock Upgrade";
		currently = "Currently";
		dungeon = "Dungeon";
		max = "Max";
		maxLevel = "Max level";
		devilLevel = "Devil level: ";
		decorate = "Decorate";
		exchangeGift = "Exchange gift";
		checkServer = "Check server";
		gift = "Gift";
		maxLevelPoint = "Max level point: ";
		maxLevelTitle = "Max Level";
		healthLimit = "For good health, please limit playing no more than 180 minutes a day.";
		youPassed = "You Passed";
		youFailed = "You failed";
		clickSearchReady = "Click search when you are ready";
		searchingOpponent = "Searching for opponent";
		currentlyInMatch = "Currently in match";
		openLabel = "Open";
		questAlt = "Quest";
		wanted = "WANTED";
		noEventMonster = "No event monster near you. Put ball in skill bar to throw.";
		levelTooLow = "1 Your level is too low for this quest. Comeback when reach level ";
		background = "Background";
		quickChat = "Quick chat";
		sv = "Sv";
		changeEquipment = "Change equipment";
		pleaseSelectEquipment = "Please select your equipment to continue.";
		changeSuccessful = " Change successful.";
		setupSuccessful = " Set up successful.";
		chooseQuickly = "Choose quickly";
		ingredient = "Ingredient";
		mosaicStone = "Mosaic stone";
		both = "Both";
		takeAllMosaic = "Take all mosaic stones";
		putAllIngredients = "Put all ingredients into chest";
		putAllMosaic = "Put all mosaic stones into chest";
		newSuffix = " (new)";
		system = "System";
		disconnectedRelogin = "You were disconnected from the server and auto re-logged in at: ";
		activityLabel = "Activity: ";
		masterTitle = "Master";
		fanpage = "Fanpage";
		perfect = "Perfect";
		perfectShop = "Perfect Shop";
		noSeastone = "You have not put seastone in yet";
		createPrefix = "Create ";
		perfected = "Perfected";
		activate = "Activate";
		activateHideLine = "Activate hide line";
		treasure = "Treasure";
		gruuu = "Gruuu..u ..u ...";
		woof = "woof woof woof";
		startLabel = "Start";
		increasePowerBoost = "Increase Power Boost Points";
		decreasePb = "Decrease PB: ";
		friendlyMatch = "Friendly match";
		superRank = "Super Rank";
		// Two %s placeholders, filled in order.
		challengePvpMessage = "%s challenge you a PvP match. Loser will lost %s ruby.";
		superStone = "Super stone";
		superStoneLabel = "Super stone";
		materialStone = "Material stone";
		crewChallenge = "Crew challenge";
		crewChallengeTitle = "Crew Challenge";
		participants = "Participants";
		arrange = "Arrange";
		positionLabel = "Position ";
		mustHaveSuperStone = "Must have super stone and inlay stone to complete.";
		wantChallengeCrew = " want to challenge your crew. Loser must pay 10 Ruby for World Announcement.";
		combineButton = "Combine";
		combineEquipment = "Combine Equipment";
		showBuffSkill = "Show Buff Skill";
		phoneBunnyEars = "Phone Bunny Ears";
		requestSent = "Request is sent. Please wait.";
		comingSoonLabel = "Coming soon";
		upgradeDial = "Upgrade DIAL";
		levelReduce = "Level reduce: ";
		superUpgrade = "Super Upgrade";
		upgradePlus = "Upgrade +";
		selectResolution = "Select Resolution:";
		recommendResolution = "(Recommend: VERY LOW - IPhone 4 or lower. LOW - IPhone 6 or lower.)";
		low = "Low";
		veryLow = "Very low";
		high = "High";
		indexDashes = "--- Index ";
		informationDashes = "--- Information ---";
		inlayStoneDashes = "--- Inlay Stone ---";
		fullSetDashes = "--- Full set ---";
		materialLabel = "Material";
		itemLabel = "Item";
		sellBeri = "Sell Beri";
		millionBeriPrompt = "How many million Beri do you want to sell?";
		plus = "Plus ";
		compareItemIndex = "Compare the item index to currently equipped item at same level.";
		clear = "Clear";
		receiveResell = "Receive items and materials to resell.";
		rateLabel = "Rate";
		blockRequests = "Block requests";
		blockingStrangers = "You are currently blocking messages from strangers.";
		dailyMaintenance = "Daily maintenance is from 5:00 AM to 6:00 AM (UTC+7). Please come back later.";
		// Two %s placeholders, filled in order.
		doYouWantFrom = "Do you want %s from %s?";
		notChosen = "You have not chosen yet.";
		levelSpaced = " Level ";
		superBoss = "Super Boss";
		// The % signs here are literal text. Run through String.format, a sequence like "5% H"
		// would be read as the start of a format specifier and fail, so this text must not be used
		// as a format pattern.
		increaseOneOfThree = "Increase 1 of 3:\n +5% HP\n +3% Evade\n +20 Heal HP\n(chat 'super' to change hair)";
		giveRuby = "Give Ruby";
		// A new array is built on every call, so code still holding an array from an earlier call
		// keeps the old one, not the new values.
		pkArray = new String[] {"PK", "Killer", "Arena", "Fight", "Red", "Green", "Lime", "Yellow", "Purple", "Orange", "Pink"};
		qwertArray = new String[] {"Q", "W", "E", "R", "T"};
		statArray = new String[] {"Strength", "Defense", "Vitality", "Intelligence", "Agility"};
		// "All" sits at 0 and the five classes follow, so a class's position here is also its
		// position in nameArrays and classDescArray.
		classArray = new String[] {"All", "Fighter", "Swordman", "Chef", "Navigator", "Gunner"};
		// Six entries, matching the length of classArray and classDescArray. Slot 0 is an empty
		// array where classArray has "All", so slots 1 to 5 line up one-to-one with the five
		// classes. Each class slot holds two names, the same count as styleArray.
		nameArrays = new String[][] {new String[0], new String[] {"Luffy 1", "Luffy 2"}, new String[] {"Zoro 1", "Zoro 2"}, new String[] {"Sanji 1", "Sanji 2"}, new String[] {"Nami 1", "Nami 2"}, new String[] {"Ussop 1", "Usoop 2"}};
		styleArray = new String[] {"Style 1", "Style 2"};
		// Six short stat labels against five stat names in statArray, so the two arrays do not
		// line up by index.
		statShortArray = new String[] {"Att", "Magic", "Def", "Cri", "Cri.D", "Eva"};
		skillTypeArray = new String[] {"Empty", "Attack", "Support", "Aura", "Sea attack", "error_type=4"};
		targetArray = new String[] {"all", "Personal", "allies", "enemies"};
		itemTypeArray = new String[] {"Item", "Potion", "Gold"};
		statusArray = new String[] {"Empty", "Stun", "Bleeding", "Damage", "Defense", "Confused", "Shocked", "Burn", "Tangle", "Draining", "Poison"};
		// Slot 0 is empty, like nameArrays, because it sits opposite "All" in classArray.
		classDescArray = new String[] {"", "Fighter have limitless strength and let their hands do the talking!", "A true swordman not only uses a sword but must learn everything about it", "You don't think chefs are special ?...huh.. Just take a look at my weapon.", "Navigators lead the ship in the right way and can also control the weather", "Shooter are heroes of the sea. This gun is my pride"};
		enhanceArray = new String[] {"Enhance Material", "Raw material", "Increase 50% enhance rate ", "Insure Enhance", "Increase 100% enhance rate"};
		crewInfoArray = new String[] {"Crew: ", "Captain: ", "Flag: ", "Level: ", "Members: ", "Ranking: ", "Ruby: ", "Announcement"};
		tabArray = new String[] {"List", "Enemies", "Auto", "PK", "PK", "Touch", "Party", "Chat", "Quit", "Channel", "Crew", "Topup", "Select", "Auction", "Master & D", "Pet"};
		// Holds three ranks. The fourth rank label, pirateRank, is set separately and is not part
		// of this array.
		rankArray = new String[] {"Captain", "Officer", "Navigator"};
		// Several tutorial steps come as a key-control line followed by its touch-screen
		// counterpart. Inserting or removing one entry shifts the index of every later step.
		tutorialArray = new String[] {"Welcome to The Pirate War.\n Learn tips and secrets at forum game.example ", "Please click GUIDE to open new player tutorial or SKIP to move on.", "This shows your HEALTH, ENERGY, LEVEL", "Your skills are here to use", "Press key to use ", "Touch to use ", "Press arrow 2,4,6,8 to move", "Touch to move here", "If you want to go somewhere, just touch there", "Press left key to change focus", "Touch here to change focus", "Touch to interact with NPC or fight with enemy", "Press * for chatting", "Touch here for chatting", "1 new message, press # to view the sender", "1 new message, touch here to view the sender", "This will show your quest", "You have 2 skill bar, press 0 to switch between them ", "You have 2 skill bar, touch here to switch between them", "Focus to item to pick it up ", "Touch on the item to pick it up ", "Picked up items will be stored in the inventory. Click the left key to open your inventory", "Picked up items will be stored in the inventory. Touch here to open your inventory", "This is your inventory. Choose it and use if you want", "Item that has amount can be assigned to skill slot for quick use ", "Next is Equipment Tab. This show what you are wearing", " can replace a item by selecting on it", "Now run to the right and see the head of village", "NPC with ! sign above will have some quests for you. Come to see them", "Open inventory to see your new quest", "This is the place where showing all information about your quests", "Now go and finish your quest", "You level is up and your strength is increased. Open your inventory to take a look at your strength detail", "This part will show everything about your skills", "Active Skills can be assigned to skill bar for quick use", "Go outside and check our skills", "This part will show your detail and your potential points detail", "The left bar is showing all information about you", "The right bar is showing all detail about potential points", "You had quite a lot of potential points. Let's add it ", "Menu Setting have other functions.", "Touch here to use other functions", "Trading Function is Opened. If you want to trade with other players, interact with them and select trade ", "You can use enhance Item Function now. Let's see NPC Johny to take a look.", "Boss hunting Map is Opended. Let's see NPC Yoshaku to take a look."};
		// Rows differ in length (4, 4 and 2), so each row's own length bounds its options, not the
		// length of the first row.
		pickArrays = new String[][] {
			{"Pick all items", "Only purple items and above", "Only orange items and above", "No item"}, 
			{"Pick all potions", "Only healing potions", "Only nang_luong potions", "No potion"}, 
			{"Collect all beri", "Don't collect beri"}};
		potionArray = new String[] {"Use when HP below ", "Use when MP below ", "Use smaller potion first", "Use bigger potion first"};
		collectArray = new String[] {"All Skills", "Only Basic Skills", "Turn off automatically"};
		skillUseArray = new String[] {"Use all skills", "Use only skill ", "Turn off automatically fight", "Don't use skill ", "Use skill automatically "};
		// Flat list of key and label pairs. Even positions hold a key and the odd position after
		// it holds that key's label. With 16 entries that is 8 pairs, so pair i sits at 2*i and
		// 2*i+1; for example, "mfont" is at 10 and "Font" is at 11. Add or remove both halves
		// together, or every later key lands on a label slot.
		settingsArray = new String[] {"bg", "Background", "big", "Character", "eff", "Effect", "interface", "Interface", "map", "Map", "mfont", "Font", "point", "Touchscreen", "hinhkhonglo", "Giant"};
		serialArray = new String[] {"Serial No.", "PIN"};
		// Seven field labels. sampleArray holds one example value for each field at the same
		// position.
		fullnameArray = new String[] {"Fullname", "Birth (day.month.year)", "Address", "Personal ID", "Issued date(day.month.year)", "Issued place", "Phone/Email"};
		// Same seven positions as fullnameArray. Reordering one without the other pairs each label
		// with the wrong example.
		sampleArray = new String[] {"Peter Jackson", "01.01.1990", "Central Chicago USA", "024024024", "10.10.2010", "Manila", "0909123456"};
		emailArray = new String[] {"email/phone", "6-12 chars"};
		tradeStatusArray = new String[] {"Waiting for trade", "Selling", "Sold out", "Expired ", "Bought"};
		uniformArray = new String[] {"Yellow uniform", "Red uniform"};
		// The entries group the three towers twice. Defend top, middle and bottom are at 0 to 2,
		// with the defensive focus at 3. The attacks are at 4 to 6, with the attacking focus at 7,
		// and the buff is last at 8. Tower k's defend and attack entries therefore sit at k and k
		// + 4.
		crewCommandArray = new String[] {"Defend Top Tower", "Defend Middle Tower", "Defend Bottom Tower", "Focus Defenses", "Attack Top Tower", "Attack Middle Tower", "Attack Bottom Tower", "Focus Attack", "Use Buff"};
		suggestionArray = new String[] {"Let's go to Nami Dungeon", "Let's go to Floors Dungeon", "Who wants to kill BOSS?", "1 slot for Mr.3 Dungeon", "Need to join a crew", "Join our crew", "Let me join your party.", "Who wants to trade?"};
		rangeArray = new String[] {"22 -> 30", "20 -> 28", "18 -> 26", "16 -> 24", "24 -> 22", "1 -> 5", " "};
		skillDescArray = new String[] {"  - Reduce Enemy Evasion 5%", "  - Reduce Enemy Reflection 5%", "  - Reduce Enemy Critical, Pierce 5%", "  - Deny Death", "  - Increase above index to 60%", "    Sát thương chuẩn 10%"};
		// Blank at both ends. Only positions 1 to 3 carry a level text: 70, 50 and 30 percent.
		levelPercentArray = new String[] {"", "Level 1: 70%", "Level 2: 50%", "Level 3: 30%", ""};
		// Each entry is one block: a heading line followed by one feature per line, separated by
		// \n.
		townArray = new String[] {"Let's go to Shell Town\n Boss Hunt\n Transport\n Daily quest\n Protect password\n See Tutorial for details", "Let's go to Orang Town\n Upgrade Equipment\n Lucky Treasure Spin\n Challenge\n See Tutorial for details", "Let's go to Sirup Village\n Upgrade Devil level\n Occupy the Island\n See Tutorial for details", "Let's go to Barati Restaurant\n Pirate Crew\n Crew Dungeon\n See Tutorial for details", "Let's go to Chestnut Village\n Orange Dungeon\n Super Boss\n See Tutorial for details", "Let's go to Begin Town\n Wanted\n Super Boss\n Challenge\n See Tutorial for details"};
		// blockArray, blockSettingsArray and blockMessageArray each hold seven entries in the same
		// order. Change all three together.
		blockArray = new String[] {"Block all", "Messages", "Friend request", "Party invites", "Trade request", "Challenge request", "Show again"};
		blockSettingsArray = new String[] {"Block all players", "Only PM friends", "Ignore Friend requests", "Ignore Party invites", "Ignore Trade requests", "Ignore Challenge requests", "Show pop ups"};
		// Blank at 0 and 6, the positions of "Block all" and "Show again", which name no incoming
		// request. The other entries start with a space so they read correctly right after a
		// player name.
		blockMessageArray = new String[] {"", " messaged you ", " sent friend request ", " sent party invite", " wants to trade", " challenged you ", ""};
		// From here on the texts are in Vietnamese. Each auto repeat-quest notice ends with the
		// same closing sentence that autoRepeatQuestOff holds on its own. A wording change there
		// has to be repeated in every notice that ends with it.
		outOfBreadAutoQuestOff = "Bạn đã hết bánh mì. Chế độ Auto nhiệm vụ lặp đã được tắt.";
		outOfHpPotionAutoQuestOff = "Bạn đã hết bình HP. Chế độ Auto nhiệm vụ lặp đã được tắt.";
		needTwoSlotsAutoQuestOff = "Túi đồ của bạn cần ít nhất 2 ô trống để hoàn thành nhiệm vụ. Chế độ Auto nhiệm vụ lặp đã được tắt.";
		noRepeatQuestOnMap = "Map này không có nhiệm vụ lặp. Chế độ Auto nhiệm vụ lặp đã được tắt.";
		autoRepeatQuest = "Auto NV Lặp";
		autoRepeatQuestPrompt = "Bạn có muốn kích hoạt chế độ auto nhận và trả nhiệm vụ lặp không?";
		agree = "Đồng ý";
		autoRepeatQuestOff = "Chế độ Auto nhiệm vụ lặp đã được tắt.";
		autoRepeatQuestOnStatus = "- AUTO NVL: ON";
		mapChangedAutoQuestOff = "Bạn vừa thay đổi map. Chế độ Auto nhiệm vụ lặp đã được tắt.";
		notEligibleRepeatQuest = "Bạn không đủ điều kiện thể nhận nhiệm vụ lặp. Chế độ Auto nhiệm vụ lặp đã được tắt.";
		levelCannotRepeatQuest = "Cấp độ của bạn không thể nhận nhiệm vụ lặp. Chế độ Auto nhiệm vụ lặp đã được tắt.";
		fullLower = "đầy";
		completedLower = "hoàn thành";
		notFound = "Không tìm thấy";
		onlyFor = "chỉ dành cho";
		findTarget = "Tìm mục tiêu";
		autoSuperBossPrompt = "Bạn có muốn kích hoạt chế độ Auto đánh super boss không?";
		autoSuperBossOff = "Chế độ Auto đánh super boss đã được tắt.";
		autoSuperBoss = "Auto Siêu Boss";
		autoSuperBossOnStatus = "- AUTO SUPER BOSS: ON";
		// These three super boss notices share one closing sentence. Keep them in step when
		// rewording it.
		superBossKilledAutoOff = "Đã tiêu diệt Super Boss. Chế độ Auto đánh Super Boss đã được tắt.";
		superBossNotFoundAutoOff = "Không tìm thấy Super Boss. Chế độ Auto đánh Super Boss đã được tắt.";
		superBossKickedAutoOff = "Bạn vừa bị Super Boss kick về làng. Chế độ Auto đánh Super Boss đã được tắt.";
		quickOpen = "Mở nhanh";
		needThreeSlots = "Túi đồ của bạn phải trống ít nhất 3 ô.";
		selectGameSpeed = "Chọn Tốc Độ Game";
		chooseGameSpeed = "Lựa chọn tốc độ trò chơi";
		percentSign = "%";
		speedSelected = "Đã lựa chọn tốc độ ";
		speedResetNormal = "Đã lựa chọn tốc độ game về bình thường";
		speedUpKey = "SPEED_UP";
		configSetRestart = "Cấu hình đã được thiết lập. Hãy khởi động lại trò chơi";
		autoFashionUpgradeStopped = " đã hết. Tự động nâng cấp trang phục đã dừng.";
		stop = "Dừng";
		failed = "thất bại";
		rawMaterial = "Nguyên liệu";
		notEnoughAutoUpgradeStopped = " của bạn không đủ. Tự động nâng cấp đã dừng.";
		luckyStar = "Ngôi sao may mắn";
		turtleShell = "Mai rùa";
		shield = "Khiên";
		rawMaterialLabel = "Nguyên liệu";
		andSeparator = " và ";
		noUpgradeItemPut = "Bạn chưa bỏ vật phẩm muốn nâng cấp vào";
	}
}
