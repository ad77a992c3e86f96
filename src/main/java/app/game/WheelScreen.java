/*
 * A reward-wheel screen. rebuild lays out a background, a disabled HUD, a core.Spinner sized to
 * the segment labels, a message and two hidden buttons, and render draws a colour-cycling gradient
 * behind the stage each frame. The spinner reports back through wheelListener. A result of segment
 * 0 re-enables the spinner, while any other segment awards the parsed coin amount, shows a win
 * label and animates that many coins into the HUD. The close button calls onBack, and the
 * second-chance button only dispatches a request to mainGame.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;

import java.util.Arrays;
import java.util.Random;

public class WheelScreen extends BaseScreen {
	/**
	 * Indexed by the segment number onSpinResult receives. Entry 0 is not numeric and makes that
	 * segment a re-spin, and the last entry plays an extra sound.
	 */
	private final String[] segmentLabels = new String[] { "R", "10", "30", "10", "35", "25", "10", "20", "15", "100" };

	ShapeRenderer shapes = new ShapeRenderer();

	GameHud hud = null;
	Color background=new Color(0xE180C3FF);
	Rectangle wheelBounds;
	Table wheelTable;
	Vector2 labelPos;
	Label message;
	TextButton closeButton;

	TextButton secondChanceButton;

	Image coinsImage;

	/**
	 * Set by rebuild and cleared by the next render, which then attaches the coins icon.
	 */
	boolean texturesPending = false;

	core.Spinner spinner = null;
	
	core.Spinner.Listener wheelListener = new core.Spinner.Listener() {

		@Override
		public void onStart() {
			getGame().playSound(30);
		}

		@Override
		public void onFinish() {
			onSpinEnd();
		}

		@Override
		public void onResult(int result) {
			onSpinResult(result);
		}
	};

	ui.ColorFader colorFader;

	public WheelScreen(AppGame game, int last_screen_id) {
		super(game, AppGame.SCREEN_WHEEL, last_screen_id);
		Gdx.input.setInputProcessor(stage);

		Color colors[] = new Color[] {
				new Color(0xDD74DDFF),
				new Color(0xEB92A6FF),
				new Color(0xFCE065FF)
		};

		// Cycles through the three colours. onSpinResult keeps a 6-second duration, and onSpinEnd
		// shortens it to 0.5 s.
		colorFader = new ui.ColorFader(colors);
		colorFader.setDuration(6f);

		new FPSLogger();
	}

	private String localize(String key, String value) {
		return this.getGame().getProgress().formatMessage(key, value);
	}

	private Rectangle screenRect(float scaleX, float scaleX2, float scaleY, float scaleY2) {
		return ui.ScreenMetrics.relativeRect(stage, scaleX, scaleX2, scaleY, scaleY2);
	}

	/**
	 * Does nothing until buildWheelLayout has created secondChanceButton. The icon starts hidden
	 * and is revealed together with that button after a win.
	 */
	private void addCoinsVideo() {
		GameApp game = this.getGame();
		if (secondChanceButton != null) {
			TextureRegion windowImg = game.getGameAssets().getRegion("coinsvid");
			coinsImage = ui.LabelButtonHelper.addIcon(secondChanceButton, windowImg, 0.7f, 0.1f, 0.5f);
			coinsImage.setVisible(false);
		}
	}

	private void onSpinResult(int segment) {
		GameApp game = this.getGame();

		colorFader.setDuration(6f);
				
		// Segment 0 awards nothing: the spinner is re-enabled and the second message is shown so
		// the player can spin again.
		if (segment == 0) {
			game.playSound(4);
			spinner.setEnabled(true);
			message.setText(game.translate("wheel_msg2"));
			message.setVisible(true);
			return;
		}

		game.playSound(31);

		if (segment == segmentLabels.length-1) {
			game.playSound(1);
		}

		// The close button appears after 1.1 s. If a video can be watched, the second-chance
		// button and its icon appear earlier, at 0.9 s; otherwise the close button takes the
		// icon's vertical position.
		closeButton.addAction(Actions.sequence(Actions.delay(1.1f), Actions.visible(true)));

		if (game.getPurchases().canWatchVideo()) {

			if (secondChanceButton != null && coinsImage != null) {
				secondChanceButton.addAction(Actions.sequence(Actions.delay(0.9f), Actions.visible(true)));
				coinsImage.addAction(Actions.sequence(Actions.delay(0.9f), Actions.visible(true)));
			}
		} else {
			closeButton.setY(coinsImage.getY());
		}

		int coins;
		try {
			// A non-numeric label falls back to 10 coins. Segment 4, for example, parses "35".
			coins = Integer.parseInt(segmentLabels[segment]);
		} catch (Exception e) {
			coins = 10;
		}

		// in rare cases, send analytics
		if (System.currentTimeMillis() % 10 == 0) {
			mainGame.dispatch(6, getGame().getName() + "_Wheel|" + coins);
		}

		Label label = new Label(localize("wheel_win", Coins.formatCoins(coins)), game.getSkin());
		label.setOrigin(label.getWidth() / 2f, label.getHeight() / 2f);
		label.setPosition(labelPos.x - label.getWidth() / 2, labelPos.y + game.spacing*4);
		label.setColor(Color.DARK_GRAY);
		wheelTable.addActor(label);

		// The second label is drawn over the dark-grey one, offset by at least one pixel on each
		// axis, which gives a drop shadow.
		float shadowPx = Math.max(1, game.padding / 6);

		Label topLabel = new Label(localize("wheel_win", Coins.formatCoins(coins)), game.getSkin());
		topLabel.setOrigin(topLabel.getWidth() / 2f, topLabel.getHeight() / 2f);
		topLabel.setPosition(label.getX()+shadowPx, label.getY()+shadowPx);
		wheelTable.addActor(topLabel);

		// The balance is read before the coins are added, so each animated coin can show a running
		// total: with 120 coins and a 10-coin win, the coins display 121 through 130.
		int coinCounter = game.getProgress().getCoins();
		game.getProgress().addCoins(coins);

		final float coinSize = game.padding * 3;
		Vector2 center = new Vector2();

		wheelBounds.getCenter(center);
		// Coins start at random points in a square whose side is a quarter of the wheel's smaller
		// side, centred on the wheel.
		float rectSize = Math.min(wheelBounds.getWidth(), wheelBounds.getHeight()) * 0.25f;

		Random rand = new Random();

		// Delays run from 0.5 to 3 s and are sorted ascending, so a coin with a higher counter
		// value arrives later and the shown total keeps rising.
		float delays[] = new float[coins];
		for (int i=0; i<coins; i++) {
			delays[i] = rand.nextFloat() * 2.5f + 0.5f;
		}
		Arrays.sort(delays);

		for (int i=0; i<coins; i++) {

			float xCoord = rand.nextFloat() * rectSize + center.x - rectSize / 2;
			float yCoord = rand.nextFloat() * rectSize + center.y - rectSize / 2;

			hud.animateCoin(xCoord, yCoord, coinSize, coinSize, delays[i], coinCounter + i+1);
		}
	}

	private void onSpinEnd() {
		message.setVisible(false);
		colorFader.setDuration(0.5f);
		// Runs through the listener's onFinish and records with purchases that the spin has been
		// used.
		getGame().getPurchases().markSpinUsed();
	}

	private Table buildBackground() {
		Table table = new Table();

		// The layout is portrait when the stage is taller than it is wide. The background region
		// name then ends in "v", otherwise in "h".
		boolean portrait = (stage.getWidth() < stage.getHeight());

		Image img = new Image();
		img.setDrawable(new TextureRegionDrawable(getGame().getGameAssets().getRegion("back4" + (portrait ? "v" : "h"))));
		img.setName("IMA_background");
		img.setSize(stage.getWidth(), stage.getHeight());
		img.setPosition(0, 0);
		table.addActor(img);

		img = new Image(getGame().getGameAssets().atlas.findRegion("rays"));
		img.setName("IMA_background");
		img.setSize(stage.getWidth(), stage.getHeight());
		img.setPosition(0, 0);
		table.addActor(img);

		return table;
	}

	private Table buildWheelLayout() {
		GameApp game = this.getGame();

		boolean portrait = (stage.getWidth() < stage.getHeight());
		Rectangle rectHeader;
		Rectangle rectWheel;
		Rectangle rectOther;

		if (portrait) {
			rectHeader =  screenRect(0.0f, 1.0f, 0.930f, 1.0f);
			rectWheel = screenRect(0.0f, 1.0f, 0.35f, 0.85f);
			rectOther =   screenRect(0.0f, 1.0f, 0.0f, 0.4f);
		} else {
			rectHeader =  screenRect(0.0f, 1.0f, 0.900f, 1.0f);
			rectWheel = screenRect(0.0f, 0.6f, 0.0f, 0.9f);
			rectOther = 	 screenRect(0.6f, 1.0f, 0.0f, 0.9f);
		}

		Table table = new Table();

		// The HUD is built disabled. It is kept in hud and used to animate coins.
		hud = new GameHud(this);
		hud.build(game, table, rectHeader, game.translate("wheel_title"));
		hud.disable();

		this.wheelBounds = rectWheel;

		spinner = new core.Spinner(game.getGameAssets().atlas, segmentLabels.length, wheelListener);
		spinner.setArea(rectWheel);
		spinner.setEnabled(true);
		table.addActor(spinner);

		// labelPos is the centre of the controls area. The message and the second-chance button
		// are centred on it, and the close button sits one button height plus sizeUnit below.
		labelPos = new Vector2();
		rectOther.getCenter(labelPos);

		float w, h;

		message = new Label(game.translate("wheel_msg1"), game.getSkin(), "label_outline");
		message.setOrigin(message.getWidth() / 2f, message.getHeight() / 2f);
		message.setPosition(labelPos.x, labelPos.y, Align.center);
		table.addActor(message);

		w = Math.round(22 * game.padding);
		h = Math.round(game.spacing * 3.5f);

		closeButton = new TextButton(game.translate("but_label_close"), game.getSkin(), "button_big");
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				WheelScreen.this.onBack();
			}
		});
		ui.ButtonStyler.apply(closeButton, ui.ButtonStyler.ButtonStyle.STYLE_TRANSPARENT, game.getGameAssets().styles); // theme
		closeButton.setSize(w, h);
		closeButton.setPosition(labelPos.x, labelPos.y - h - game.sizeUnit, Align.center);
		closeButton.setVisible(false);
		table.addActor(closeButton);

		String buttonLabel = game.translate("wheel_second_chance");

		TextButton button = new TextButton(buttonLabel, game.getSkin(), "button_big");
		button.getLabel().setFontScale(0.6f);
		// The click only hands a request to mainGame; nothing in this class grants the reward.
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				WheelScreen.this.mainGame.dispatch(14, "rewarded_wheel");
			}
		});
		ui.ButtonStyler.apply(button, ui.ButtonStyler.ButtonStyle.STYLE_TRANSPARENT, game.getGameAssets().styles); // theme
		button.setSize(w, h);
		button.setPosition(labelPos.x, labelPos.y, Align.center);
		button.setVisible(false);
		table.addActor(button);
		this.secondChanceButton = button;

		// When purchases are unavailable, the wheel cannot be spun and only the close button
		// shows.
		if (!game.getPurchases().isAvailable()) {
			spinner.setEnabled(false);
			message.setVisible(false);
			closeButton.setVisible(true);			
		}
		
		return table;
	}

	@Override
	public void rebuild() {
		reset();

		Stack stack = new Stack();
		stack.add(buildBackground());

		wheelTable = buildWheelLayout();
		stack.add(wheelTable);

		stage.addActor(stack);

		Gdx.input.setInputProcessor(stage);

		bindStage(stage);
		// The second-chance image is attached on the next render, after bindStage, and not here.
		texturesPending = true;
	}

	@Override
	public void disposeScreen() {
		super.disposeScreen();
		// The ShapeRenderer is created by this screen and is released after the base disposal.
		shapes.dispose();
	}

	@Override
	public void render(float delta) {
		// The order matters: clear the screen, fill the gradient with the fader's four corner
		// colours, then act and draw the stage over it.
		ScreenUtils.clear(background.r, background.g, background.b, 1f);

		float dt = Gdx.graphics.getDeltaTime();
		colorFader.update(dt);

		shapes.begin(ShapeRenderer.ShapeType.Filled);
		shapes.rect(0, 0, stage.getWidth(), stage.getHeight(), colorFader.getColor(0), colorFader.getColor(1), colorFader.getColor(2), colorFader.getColor(3));
		shapes.end();

		stage.act(dt);
		stage.draw();

		if (animator != null)
			animator.update(Gdx.graphics.getDeltaTime());

		// Runs once, after the first frame has been drawn since rebuild.
		if (texturesPending) {
			texturesPending = false;
			addCoinsVideo();
		}
	}
}
