/*
 * Client screen that lists teleport destinations from an Open payload as a searchable, paged grid
 * of cards, and sends travel, favorite, sort, visibility and rename requests to the server through
 * ForgeNetwork. init works out the panel geometry and page size whenever the screen is sized. Each
 * frame filters the destinations again, draws the frame, header, search bar, cards, navigation and
 * owner bar, and then lets the base class draw the edit boxes on top. mouseClicked repeats the
 * draw methods' coordinates for hit testing, so any layout change must be made in both places.
 * Hover effects ease per string key and are pruned each frame.
 */
package com.sellerel.teleportstones.client;

import com.sellerel.teleportstones.ForgeNetwork;
import com.sellerel.teleportstones.StonePayloads;
import com.sellerel.teleportstones.TravelPolicy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.lwjgl.glfw.GLFW;

public final class StoneScreen extends Screen {
  private static final Identifier STONE_BRICKS = Identifier.fromNamespaceAndPath("minecraft", "textures/block/stone_bricks.png");
  private static final Identifier CHISELED_STONE = Identifier.fromNamespaceAndPath("minecraft", "textures/block/chiseled_stone_bricks.png");
  private static final Identifier BLACKSTONE_BRICKS = Identifier.fromNamespaceAndPath("minecraft", "textures/block/polished_blackstone_bricks.png");
  private static final Identifier HEART_FULL = Identifier.withDefaultNamespace("hud/heart/full");
  private static final Identifier HEART_EMPTY = Identifier.withDefaultNamespace("hud/heart/container_blinking");
  private static final int GLASS = 0xb00a0d13, GLASS_LIGHT = 0x30161c26, CARD = 0x84161c26, CARD_HOVER = 0xc3262936;
  private static final int LINE = 0x665e6877, ACCENT = 0xffad82cf, TEXT = 0xfff0f2f5, MUTED = 0xff929ba8;

  /**
   * Final and never changed by this screen, so the sort and visibility labels show the values in
   * the payload the screen was built with, even after their cycle packets are sent.
   */
  private final StonePayloads.Open data;
  private EditBox searchBox;
  private EditBox renameBox;
  /**
   * Kept across init calls and written back into the new search box, so a resize keeps the current
   * query.
   */
  private String search = "";
  /**
   * Starts as the stone's current name and follows every edit in the rename box, so the text
   * survives the box being rebuilt on resize.
   */
  private String draftName;
  /**
   * Zero-based and always clamped by updatePages to the range 0 to pageCount - 1.
   */
  private int page;
  /**
   * Always at least 1, because columns and rows are both at least 1, so the division in
   * updatePages is safe.
   */
  private int pageSize;
  private int pageCount;
  private int panelX;
  private int panelY;
  private int panelWidth;
  private int panelHeight;
  private int listTop;
  private int listBottom;
  private int columns;
  private int rows;
  /**
   * Eased hover amounts from 0 to 1, keyed by strings such as "card:" plus the id, "favorite:"
   * plus the id, "close" or "nav:" plus the label.
   */
  private final Map<String, Float> hoverAnimations = new HashMap<>();
  /**
   * Keys used during the current frame; after drawing, any key in hoverAnimations that is not here
   * is dropped.
   */
  private final Set<String> visibleAnimations = new HashSet<>();
  /**
   * Zero means no frame has been drawn yet, so the first frame gets no time step and the hover
   * amounts do not jump.
   */
  private long previousFrameNanos;
  private final long animationStartNanos = System.nanoTime();
  /**
   * Set in extractRenderState before any drawing and read by hoverAmount, so hoverAmount gives
   * correct results only during a render pass.
   */
  private float frameSeconds;

  public StoneScreen(StonePayloads.Open data) {
    super(Component.translatable("screen.teleportstones.title"));
    this.data = data;
    this.draftName = data.name();
  }

  /**
   * Empty body, so the base class draws no background in this step and only the panel is drawn.
   */
  @Override public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {}

  @Override
  protected void init() {
    // Resizing resets the easing, and the zeroed frame time makes the first frame after it use a
    // step of 0.
    hoverAnimations.clear();
    previousFrameNanos = 0L;
    // Example on an 854 by 480 window: width 580, height min(390, 456) = 390, panelX 137, panelY
    // 45.
    panelWidth = Math.min(580, this.width - 28);
    panelHeight = Math.min(390, this.height - 24);
    panelX = (this.width - panelWidth) / 2;
    panelY = (this.height - panelHeight) / 2;
    int searchY = panelY + 70;
    listTop = panelY + 110;
    // Owners need 41 extra pixels for the rename bar. With the example panel, navY is 45 + 390 -
    // 79 = 356 and listBottom is 349.
    int navY = panelY + panelHeight - (data.owner() ? 79 : 38);
    listBottom = navY - 7;
    columns = panelWidth >= 430 ? 2 : 1;
    // Each card row takes 58 pixels plus an 8 pixel gap. The + 7 counts the gap after the last
    // row, which is not needed. Example: (349 - 155 + 7) / 65 = 3 rows, so pageSize is 2 * 3 = 6.
    // On very short windows the result can be zero or negative, and it is then raised to 1.
    rows = Math.max(1, Math.min(3, (listBottom - listTop + 7) / 65));
    pageSize = columns * rows;

    // The box starts after the icon and divider, and its width leaves it 4 pixels inside the right
    // edge of the search panel, which is panelWidth - 150 wide.
    searchBox = new BorderlessTextFieldWidget(font, panelX + 52, searchY + 4, panelWidth - 186, 24, Component.translatable("screen.teleportstones.search"));
    searchBox.setHint(Component.translatable("screen.teleportstones.search").withStyle(ChatFormatting.DARK_GRAY));
    searchBox.setTextColor(0xffe9edf2);
    searchBox.setMaxLength(80);
    searchBox.setValue(search);
    // A new query restarts at the first page and recomputes the page count, so the page index
    // never points past the filtered results.
    searchBox.setResponder(value -> { search = value; page = 0; updatePages(); });
    addRenderableWidget(searchBox);

    if (data.owner()) {
      int renameY = panelY + panelHeight - 50;
      int buttonX = panelX + panelWidth - 126;
      int visibilityX = buttonX - 100;
      int renamePanelWidth = visibilityX - (panelX + 20) - 8;
      // Sized like the search box: 32 pixels narrower than the drawn rename panel on the left and
      // 4 on the right.
      renameBox = new BorderlessTextFieldWidget(font, panelX + 52, renameY + 4, renamePanelWidth - 36, 24, Component.translatable("screen.teleportstones.name"));
      renameBox.setTextColor(TEXT);
      renameBox.setMaxLength(TravelPolicy.MAX_NAME_LENGTH);
      renameBox.setValue(draftName);
      renameBox.setResponder(value -> draftName = value);
      addRenderableWidget(renameBox);
    }
    updatePages();
  }

  /**
   * Matching ignores case and runs on every destination. It matches on name, dimension, channel,
   * style or the "x y z" text. A blank query matches everything, because every string contains the
   * empty string. A query such as "64 -3" can match a coordinate sequence.
   */
  private List<StonePayloads.Destination> filtered() {
    String query = search.toLowerCase(Locale.ROOT).strip();
    return data.destinations().stream()
        .filter(entry -> entry.name().toLowerCase(Locale.ROOT).contains(query)
            || entry.dimension().toLowerCase(Locale.ROOT).contains(query)
            || entry.channel().toLowerCase(Locale.ROOT).contains(query)
            || entry.style().toLowerCase(Locale.ROOT).contains(query)
            || (entry.x() + " " + entry.y() + " " + entry.z()).contains(query))
        .toList();
  }

  private void updatePages() {
    // Ceiling division with a minimum of 1. For example, 7 results with pageSize 6 give (7 + 5) /
    // 6 = 2 pages, and 0 results still give 1 page.
    pageCount = Math.max(1, (filtered().size() + pageSize - 1) / pageSize);
    page = Math.max(0, Math.min(page, pageCount - 1));
  }

  @Override
  public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
    long now = System.nanoTime();
    // Seconds since the last frame, capped at 0.05. A stall or reopen then moves hover easing at
    // most one 20 fps step at a time. The first frame uses 0.
    frameSeconds = previousFrameNanos == 0L ? 0.0F : Math.min(0.05F, (now - previousFrameNanos) / 1_000_000_000.0F);
    previousFrameNanos = now;
    visibleAnimations.clear();
    // Seconds since the screen was created; drives the moving highlight on the header divider.
    float time = (now - animationStartNanos) / 1_000_000_000.0F;

    drawGlassFrame(context);
    drawHeader(context, mouseX, mouseY, time);
    drawSearch(context, mouseX, mouseY);
    drawCards(context, mouseX, mouseY);
    drawNavigation(context, mouseX, mouseY);
    if (data.owner()) drawOwnerBar(context, mouseX, mouseY);
    // Called after the custom panels, so the edit boxes draw on top of their stone backgrounds.
    super.extractRenderState(context, mouseX, mouseY, delta);
    // Drop animation state for elements that were not drawn this frame
    hoverAnimations.keySet().retainAll(visibleAnimations);
  }

  private void drawGlassFrame(GuiGraphicsExtractor context) {
    int right = panelX + panelWidth;
    int bottom = panelY + panelHeight;
    // Stone bricks frame, 10 pixels thick, inset 4 pixels. The glass fill and two outlines then
    // sit inside it.
    tileBorder(context, STONE_BRICKS, panelX + 4, panelY + 4, panelWidth - 8, panelHeight - 8, 10);
    context.fill(panelX + 12, panelY + 12, right - 12, bottom - 12, GLASS);
    context.fill(panelX + 13, panelY + 13, right - 13, bottom - 13, GLASS_LIGHT);
    border(context, panelX + 11, panelY + 11, panelWidth - 22, panelHeight - 22, 0xff171a20);
    border(context, panelX + 13, panelY + 13, panelWidth - 26, panelHeight - 26, 0xff777d84);
    cornerTile(context, panelX - 2, panelY - 2);
    cornerTile(context, right - 14, panelY - 2);
    cornerTile(context, panelX - 2, bottom - 14);
    cornerTile(context, right - 14, bottom - 14);
    // Two-pixel divider under the header, with a lighter top line above a darker bottom line.
    context.fill(panelX + 16, panelY + 61, right - 16, panelY + 63, 0xff292e36);
    context.fill(panelX + 16, panelY + 61, right - 16, panelY + 62, 0xff747b84);
  }

  private void drawHeader(GuiGraphicsExtractor context, int mouseX, int mouseY, float time) {
    int iconX = panelX + 20;
    int iconY = panelY + 18;
    stoneButton(context, iconX, iconY, 30, 30, 0.0F, 0xff806095);
    drawControlIcon(context, new ItemStack(Items.ENDER_EYE), iconX + 5, iconY + 5);
    context.text(font, this.title, panelX + 60, panelY + 17, TEXT);
    context.text(font, Component.literal(font.plainSubstrByWidth(data.name(), panelWidth - 245)), panelX + 60, panelY + 36, 0xffb7c0cb, false);

    // When the list is too short for paging buttons, the page counter replaces the destination
    // count and becomes a clickable back and forward control. mouseClicked builds the same text to
    // measure its width.
    Component count = usesHeaderNavigation() && pageCount > 1
        ? Component.literal("‹  " + (page + 1) + " / " + pageCount + "  ›")
        : Component.translatable("screen.teleportstones.destinations_compact", filtered().size());
    int countWidth = font.width(count) + 36;
    int countX = panelX + panelWidth - countWidth - 58;
    stoneButton(context, countX, panelY + 20, countWidth, 25, 0.0F, 0xff4d8068);
    drawControlIcon(context, new ItemStack(Items.ENDER_PEARL), countX + 5, panelY + 22);
    context.text(font, count, countX + 29, panelY + 28, 0xffc3cbd4, false);

    int closeX = panelX + panelWidth - 48;
    int closeY = panelY + 20;
    boolean closeHover = inside(mouseX, mouseY, closeX, closeY, 26, 26);
    // beginButton pushes a matrix that lifts the button by up to one pixel. The popMatrix after
    // the cross drawing balances it.
    float closeAmount = beginButton(context, "close", closeX, closeY, 26, 26, closeHover, 0xff985a68);
    int crossColor = blend(0xffc3cbd4, 0xffffffff, closeAmount);
    // Six 2 by 2 squares stepping 2 pixels diagonally per line draw the two strokes of an X from
    // offset 7 to 19 in the 26 pixel button.
    for (int step = 0; step < 6; step++) {
      int offset = step * 2;
      context.fill(closeX + 7 + offset, closeY + 7 + offset, closeX + 9 + offset, closeY + 9 + offset, crossColor);
      context.fill(closeX + 17 - offset, closeY + 7 + offset, closeX + 19 - offset, closeY + 9 + offset, crossColor);
    }
    context.pose().popMatrix();

    // Moving highlight along the header divider
    int span = panelWidth - 40;
    // Moves 24 pixels per second and wraps with floorMod inside the divider span, for example
    // after 10 seconds it is 240 pixels from the left end when the span is larger.
    int spark = panelX + 20 + Math.floorMod((int) (time * 24.0F), span);
    context.fill(spark, panelY + 61, spark + 10, panelY + 63, 0x806f4f86);
  }

  private void drawSearch(GuiGraphicsExtractor context, int mouseX, int mouseY) {
    int y = panelY + 70;
    searchPanel(context, panelX + 20, y, panelWidth - 150, 32, searchBox != null && searchBox.isFocused());
    drawControlIcon(context, new ItemStack(Items.COMPASS), panelX + 25, y + 6);
    context.fill(panelX + 49, y + 7, panelX + 50, y + 25, LINE);

    // The sort button sits 20 pixels inside the right edge, right of the 150-pixel gap left by the
    // search panel width. mouseClicked tests the same 102 by 32 area.
    int sortX = panelX + panelWidth - 122;
    boolean sortHover = inside(mouseX, mouseY, sortX, y, 102, 32);
    beginButton(context, "sort", sortX, y, 102, 32, sortHover, 0xff9a70b4);
    drawControlIcon(context, new ItemStack(Items.COMPARATOR), sortX + 5, y + 6);
    context.text(font, Component.translatable("screen.teleportstones.sort." + data.sortMode().toLowerCase(Locale.ROOT)), sortX + 29, y + 12, 0xffc8cfd7);
    context.pose().popMatrix();
  }

  private void drawCards(GuiGraphicsExtractor context, int mouseX, int mouseY) {
    List<StonePayloads.Destination> entries = filtered();
    int start = page * pageSize;
    if (entries.isEmpty()) {
      int cx = panelX + panelWidth / 2;
      // Centers the placeholder in the list area, but never less than 38 pixels below listTop, so
      // the pearl icon and message stay inside the panel on short windows.
      int cy = listTop + Math.max(38, (listBottom - listTop) / 2 - 12);
      context.item(new ItemStack(Items.ENDER_PEARL), cx - 8, cy - 17);
      // Two cases: the stone has no destinations at all, or the query matched none of them.
      Component message = Component.translatable(data.destinations().isEmpty() ? "screen.teleportstones.empty" : "screen.teleportstones.no_results");
      context.centeredText(font, message, cx, cy + 8, MUTED);
      return;
    }

    int gap = 8;
    // Cards share the width left after 20 pixel margins and 8 pixel gaps. Example: (580 - 40 - 8)
    // / 2 = 266 pixels per card.
    int cardWidth = (panelWidth - 40 - gap * (columns - 1)) / columns;
    // Stops at the end of the filtered list, so the last page can show fewer cards. Slots fill row
    // by row, so slot 3 with 2 columns is column 1, row 1.
    for (int slot = 0; slot < pageSize && start + slot < entries.size(); slot++) {
      int col = slot % columns;
      int row = slot / columns;
      int x = panelX + 20 + col * (cardWidth + gap);
      int y = listTop + row * 65;
      StonePayloads.Destination entry = entries.get(start + slot);
      boolean hovered = inside(mouseX, mouseY, x, y, cardWidth, 58);
      // The favorite hit box is 28 by 25 in the card's top right corner, matching the test in
      // mouseClicked.
      boolean favoriteHover = inside(mouseX, mouseY, x + cardWidth - 32, y + 4, 28, 25);
      drawCard(context, entry, x, y, cardWidth, hovered, favoriteHover);
    }
  }

  private void drawCard(GuiGraphicsExtractor context, StonePayloads.Destination entry, int x, int y, int width, boolean hovered, boolean favoriteHover) {
    // The card and its heart ease separately, keyed by destination id, so each card keeps its own
    // hover state between frames.
    float amount = hoverAmount("card:" + entry.id(), hovered);
    float favoriteAmount = hoverAmount("favorite:" + entry.id(), favoriteHover);
    context.pose().pushMatrix();
    // A hovered card lifts by up to 1.5 pixels. Everything drawn until the matching pop at the end
    // moves with it.
    context.pose().translate(0.0F, -1.5F * amount);
    context.fill(x + 2, y + 4, x + width + 2, y + 61, blend(0x30000000, 0x65000000, amount));
    tileArea(context, STONE_BRICKS, x, y, width, 58);
    context.fill(x + 3, y + 3, x + width - 3, y + 55, blend(0xe010151e, 0xc01b2330, amount));
    border(context, x + 2, y + 2, width - 4, 54, blend(0xff2d343d, 0xff9d7db1, amount));
    context.fill(x + 4, y + 39, x + width - 4, y + 54, blend(0xd0090d14, 0xd0111721, amount));
    context.fill(x + 4, y + 38, x + width - 4, y + 39, 0x804b5360);
    context.fill(x + 3, y + 3, x + 13, y + 5, 0xff777e86);
    context.fill(x + 3, y + 53, x + 13, y + 55, 0xff343a42);
    context.fill(x + width - 13, y + 3, x + width - 3, y + 5, 0xff777e86);
    context.fill(x + width - 13, y + 53, x + width - 3, y + 55, 0xff343a42);
    drawScaledItem(context, destinationIcon(entry), x + 9, y + 13, 2.0F);

    int textX = x + 49;
    int textRight = x + width - 40;
    // Text is cut to fit left of the cost and heart column, with a floor of 42 pixels so very
    // narrow cards still show some text.
    String name = font.plainSubstrByWidth(entry.name(), Math.max(42, textRight - textX - 6));
    context.text(font, Component.literal(name), textX, y + 8, TEXT);
    // Shows the dimension name, plus the channel only when the channel is not blank.
    String environment = dimensionName(entry.dimension()) + (entry.channel().isBlank() ? "" : "  •  " + entry.channel());
    context.text(font, Component.literal(font.plainSubstrByWidth(environment, Math.max(42, textRight - textX - 6))), textX, y + 23, dimensionColor(entry.dimension()), false);
    // A negative distance means the destination's distance is not given as a number, and the card
    // shows the other-dimension text instead.
    String distance = entry.distance() < 0 ? Component.translatable("screen.teleportstones.other_dimension").getString() : Component.translatable("screen.teleportstones.distance", entry.distance()).getString();
    String coordinates = "X " + entry.x() + "  Y " + entry.y() + "  Z " + entry.z() + "  (" + distance + ")";
    // The coordinate line runs under the cost column to 10 pixels from the card edge, since
    // nothing else sits in that row.
    context.text(font, Component.literal(font.plainSubstrByWidth(coordinates, Math.max(32, x + width - textX - 10))), textX, y + 43, MUTED, false);

    context.pose().pushMatrix();
    // Moves the origin to the heart's center so the scale grows it around its middle. Hovering
    // raises it by up to a pixel and enlarges it up to 1.2 times, and the sprite is drawn at -6,
    // -6.
    context.pose().translate(x + width - 17, y + 13 - favoriteAmount);
    float favoriteScale = 1.0F + 0.2F * favoriteAmount;
    context.pose().scale(favoriteScale, favoriteScale);
    context.blitSprite(RenderPipelines.GUI_TEXTURED, entry.favorite() ? HEART_FULL : HEART_EMPTY, -6, -6, 12, 12);
    context.pose().popMatrix();
    // Zero cost shows the free text in green; any other cost shows the level cost text in gold,
    // aligned 10 pixels from the right edge.
    String cost = entry.cost() == 0 ? Component.translatable("screen.teleportstones.free").getString() : Component.translatable("screen.teleportstones.level_cost", entry.cost()).getString();
    context.text(font, Component.literal(cost), x + width - 10 - font.width(cost), y + 23, entry.cost() == 0 ? 0xff83c99a : 0xffe1be72, false);
    // Balances the push at the start of the card; the heart's own push and pop sit inside it.
    context.pose().popMatrix();
  }

  private void drawNavigation(GuiGraphicsExtractor context, int mouseX, int mouseY) {
    // In header mode the counter handles paging, so the bottom row, including the close hint, is
    // not drawn.
    if (usesHeaderNavigation()) return;
    // Uses the same formula as navY in init and mouseClicked, so the drawn arrows line up with
    // their hit boxes.
    int y = panelY + panelHeight - (data.owner() ? 79 : 38);
    int center = panelX + panelWidth / 2;
    Component close = Component.translatable("screen.teleportstones.close_hint");
    context.text(font, close, panelX + 20, y + 7, 0xff747d87, false);
    if (pageCount > 1) {
      // A disabled arrow is still drawn, but greyed, and it does not react to hover. The 25 by 23
      // boxes at center - 58 and center + 34 match mouseClicked.
      navButton(context, center - 58, y + 1, "‹", mouseX, mouseY, page > 0);
      navButton(context, center + 34, y + 1, "›", mouseX, mouseY, page + 1 < pageCount);
      context.centeredText(font, Component.literal((page + 1) + "  /  " + pageCount), center, y + 8, 0xffabb3bd);
    } else {
      context.centeredText(font, Component.translatable("screen.teleportstones.route_ready"), center, y + 8, 0xff8d98a5);
    }
  }

  // When the list area is too short for a single card row, paging moves into the header counter
  private boolean usesHeaderNavigation() {
    // Example: an owner screen on a 200-pixel-tall window has panelHeight 176, so navigationY -
    // listTop = 97 - 110 = -13 and header paging is used.
    int navigationY = panelY + panelHeight - (data.owner() ? 79 : 38);
    return navigationY - listTop < 65;
  }

  private void drawOwnerBar(GuiGraphicsExtractor context, int mouseX, int mouseY) {
    int y = panelY + panelHeight - 50;
    int buttonX = panelX + panelWidth - 126;
    int visibilityX = buttonX - 100;
    // The rename field fills from the left margin up to 8 pixels before the visibility button,
    // which sits 100 pixels left of the save button.
    int fieldWidth = visibilityX - (panelX + 20) - 8;
    searchPanel(context, panelX + 20, y, fieldWidth, 32, renameBox != null && renameBox.isFocused());
    drawControlIcon(context, new ItemStack(Items.NAME_TAG), panelX + 25, y + 6);
    context.fill(panelX + 49, y + 7, panelX + 50, y + 25, LINE);
    boolean visibilityHover = inside(mouseX, mouseY, visibilityX, y, 92, 32);
    // Visibility strings other than PRIVATE and PUBLIC, including unknown ones, get the amber
    // accent.
    int accent = switch (data.visibility()) {
      case "PRIVATE" -> 0xffb35d68;
      case "PUBLIC" -> 0xff58a77a;
      default -> 0xffd09a55;
    };
    float visibilityAmount = beginButton(context, "visibility", visibilityX, y, 92, 32, visibilityHover, accent);
    drawControlIcon(context, new ItemStack(Items.SPYGLASS), visibilityX + 5, y + 6);
    context.text(font, Component.translatable("screen.teleportstones.visibility." + data.visibility().toLowerCase(Locale.ROOT)), visibilityX + 29, y + 12, blend(0xffc8cfd7, 0xffffffff, visibilityAmount));
    context.pose().popMatrix();

    boolean hovered = inside(mouseX, mouseY, buttonX, y, 106, 32);
    float saveAmount = beginButton(context, "save", buttonX, y, 106, 32, hovered, 0xffb07acb);
    drawControlIcon(context, new ItemStack(Items.AMETHYST_SHARD), buttonX + 7, y + 6);
    Component save = Component.translatable("screen.teleportstones.save_name");
    context.text(font, save, buttonX + 31, y + 12, blend(0xffc8cfd7, 0xffffffff, saveAmount));
    context.pose().popMatrix();
  }

  @Override
  public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
    double mouseX = event.x();
    double mouseY = event.y();
    int button = event.button();
    // A left click outside both edit boxes removes focus from them before the widgets handle the
    // click, so typing stops going to a box the player clicked away from.
    if (button == 0) {
      boolean searchHit = searchBox != null && inside(mouseX, mouseY, searchBox.getX(), searchBox.getY(), searchBox.getWidth(), searchBox.getHeight());
      boolean renameHit = renameBox != null && inside(mouseX, mouseY, renameBox.getX(), renameBox.getY(), renameBox.getWidth(), renameBox.getHeight());
      if (searchBox != null && !searchHit) searchBox.setFocused(false);
      if (renameBox != null && !renameHit) renameBox.setFocused(false);
      if (!searchHit && !renameHit) this.setFocused(null);
    }
    // The widgets, such as the edit boxes, get the click first; only unhandled left clicks reach
    // the tests below. Their order is close, header paging, sort, cards, bottom arrows and owner
    // bar.
    if (super.mouseClicked(event, doubleClick)) return true;
    if (button != 0) return false;

    if (inside(mouseX, mouseY, panelX + panelWidth - 48, panelY + 20, 26, 26)) { onClose(); return true; }
    if (usesHeaderNavigation() && pageCount > 1) {
      Component count = Component.literal("‹  " + (page + 1) + " / " + pageCount + "  ›");
      int countWidth = font.width(count) + 36;
      int countX = panelX + panelWidth - countWidth - 58;
      if (inside(mouseX, mouseY, countX, panelY + 20, countWidth, 25)) {
        // The counter is split in half: the left half goes back a page and the right half forward,
        // each clamped to the valid range.
        if (mouseX < countX + countWidth / 2.0) page = Math.max(0, page - 1);
        else page = Math.min(pageCount - 1, page + 1);
        return true;
      }
    }
    int searchY = panelY + 70;
    if (inside(mouseX, mouseY, panelX + panelWidth - 122, searchY, 102, 32)) {
      // Only asks the server to cycle the sort; this screen's list and label are not changed here.
      ForgeNetwork.sendToServer(new StonePayloads.CycleSort(data.source()));
      return true;
    }
    List<StonePayloads.Destination> entries = filtered();
    int start = page * pageSize;
    int gap = 8;
    int cardWidth = (panelWidth - 40 - gap * (columns - 1)) / columns;
    // Repeats the card layout from drawCards, so clicks land on the card drawn at that spot. The
    // lift of a hovered card does not shift its hit box.
    for (int slot = 0; slot < pageSize && start + slot < entries.size(); slot++) {
      int x = panelX + 20 + (slot % columns) * (cardWidth + gap);
      int y = listTop + (slot / columns) * 65;
      if (inside(mouseX, mouseY, x, y, cardWidth, 58)) {
        StonePayloads.Destination entry = entries.get(start + slot);
        // A click on the heart toggles the favorite and keeps the screen open. A click anywhere
        // else on the card sends a travel request and closes the screen.
        if (inside(mouseX, mouseY, x + cardWidth - 32, y + 4, 28, 25)) {
          ForgeNetwork.sendToServer(new StonePayloads.ToggleFavorite(data.source(), entry.id()));
        } else {
          ForgeNetwork.sendToServer(new StonePayloads.Travel(data.source(), entry.id()));
          onClose();
        }
        return true;
      }
    }
    if (!usesHeaderNavigation()) {
      int navY = panelY + panelHeight - (data.owner() ? 79 : 38);
      int center = panelX + panelWidth / 2;
      // Each arrow works only when its move is possible, matching the active flag drawn by
      // navButton.
      if (page > 0 && inside(mouseX, mouseY, center - 58, navY + 1, 25, 23)) { page--; return true; }
      if (page + 1 < pageCount && inside(mouseX, mouseY, center + 34, navY + 1, 25, 23)) { page++; return true; }
    }
    if (data.owner()) {
      int y = panelY + panelHeight - 50;
      int buttonX = panelX + panelWidth - 126;
      if (inside(mouseX, mouseY, buttonX - 100, y, 92, 32)) {
        ForgeNetwork.sendToServer(new StonePayloads.CycleVisibility(data.source()));
        return true;
      }
      // The save button and Enter in the rename box both go through saveName.
      if (inside(mouseX, mouseY, buttonX, y, 106, 32)) { saveName(); return true; }
    }
    return false;
  }

  @Override
  public boolean keyPressed(KeyEvent event) {
    // Enter and keypad Enter count the same. Focus is removed before saving, so the key is not
    // passed on to the box.
    if (renameBox != null && renameBox.isFocused() && (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER)) {
      renameBox.setFocused(false);
      this.setFocused(null);
      saveName();
      return true;
    }
    return super.keyPressed(event);
  }

  private void saveName() {
    // Reads the box directly as well, so the packet carries the text on screen even if the
    // responder was skipped.
    if (renameBox != null) draftName = renameBox.getValue();
    ForgeNetwork.sendToServer(new StonePayloads.Rename(data.source(), draftName));
  }

  /**
   * The game keeps running while this screen is open.
   */
  @Override public boolean isPauseScreen() { return false; }

  private static void drawControlIcon(GuiGraphicsExtractor context, ItemStack stack, int x, int y) {
    // Items are 16 pixels, so control icons are drawn at 20 pixels.
    drawScaledItem(context, stack, x, y, 1.25F);
  }

  private static void drawScaledItem(GuiGraphicsExtractor context, ItemStack stack, int x, int y, float scale) {
    context.pose().pushMatrix();
    // The finally block pops the matrix even if item drawing throws, keeping the pose stack
    // balanced.
    try {
      context.pose().translate(x, y);
      context.pose().scale(scale, scale);
      context.item(stack, 0, 0);
    } finally {
      context.pose().popMatrix();
    }
  }

  private void navButton(GuiGraphicsExtractor context, int x, int y, String label, int mouseX, int mouseY, boolean active) {
    // Inactive buttons are never treated as hovered, so they do not lift or brighten.
    boolean hovered = active && inside(mouseX, mouseY, x, y, 25, 23);
    // The hover key uses the arrow glyph, so the back and forward buttons ease separately.
    float amount = beginButton(context, "nav:" + label, x, y, 25, 23, hovered, active ? 0xff8d68a2 : 0xff454951);
    context.centeredText(font, Component.literal(label), x + 12, y + 7, !active ? 0xff4a5058 : blend(0xffb9c0c8, 0xffffffff, amount));
    context.pose().popMatrix();
  }

  private void searchPanel(GuiGraphicsExtractor context, int x, int y, int w, int h, boolean focused) {
    // Draws a shadow offset 3 right and 4 down. The two overlapping grey rectangles then form a
    // base with 2 by 2 corners cut off.
    context.fill(x + 3, y + 4, x + w + 3, y + h + 4, 0x90000000);
    context.fill(x + 2, y, x + w - 2, y + h, 0xff4e545c);
    context.fill(x, y + 2, x + w, y + h - 2, 0xff4e545c);
    tileArea(context, STONE_BRICKS, x + 2, y + 2, w - 4, h - 4);
    context.fill(x + 4, y + 4, x + w - 4, y + h - 4, 0xed090d12);
    // Dark top and left edges with light bottom and right edges make the field look recessed. The
    // line at x + 27 separates the icon slot.
    context.fill(x + 4, y + 4, x + w - 4, y + 6, 0xff07090c);
    context.fill(x + 4, y + 4, x + 6, y + h - 4, 0xff07090c);
    context.fill(x + 6, y + h - 6, x + w - 6, y + h - 4, 0xff737a82);
    context.fill(x + w - 6, y + 6, x + w - 4, y + h - 4, 0xff737a82);
    context.fill(x + 27, y + 6, x + 29, y + h - 6, 0xff4b5159);
    // Focus only adds two lilac marks in the top corners; the text cursor comes from the edit box
    // itself.
    if (focused) {
      context.fill(x + 3, y + 3, x + 6, y + 6, 0xffc99ddb);
      context.fill(x + w - 6, y + 3, x + w - 3, y + 6, 0xffc99ddb);
    }
  }

  // Frame-rate independent exponential easing towards the hovered state
  private float hoverAmount(String key, boolean hovered) {
    visibleAnimations.add(key);
    float current = hoverAnimations.getOrDefault(key, 0.0F);
    float target = hovered ? 1.0F : 0.0F;
    float rate = hovered ? 18.0F : 14.0F;
    // Closes the gap by 1 - e^(-rate * dt) each frame, so the speed is the same at any frame rate.
    // At 60 fps hovering from 0 gives 1 - e^(-0.3), about 0.26 on the first frame. Leaving uses
    // the slower rate of 14.
    float next = current + (target - current) * (1.0F - (float) Math.exp(-rate * frameSeconds));
    // Snaps to the target once within 0.001, so the values settle exactly at 0 or 1.
    if (Math.abs(target - next) < 0.001F) next = target;
    hoverAnimations.put(key, next);
    return next;
  }

  // Leaves a pushed matrix on the stack; callers pop it after drawing the button content
  private float beginButton(GuiGraphicsExtractor context, String key, int x, int y, int w, int h, boolean hovered, int accent) {
    float amount = hoverAmount(key, hovered);
    context.pose().pushMatrix();
    // Lifts the whole button and its contents by up to one pixel while hovered.
    context.pose().translate(0.0F, -amount);
    stoneButton(context, x, y, w, h, amount, accent);
    return amount;
  }

  // Linear interpolation of each ARGB channel
  private static int blend(int from, int to, float amount) {
    int result = 0;
    // Goes through blue, green, red and alpha at shifts 0, 8, 16 and 24. Example:
    // blend(0xff000000, 0xffffffff, 0.5) rounds each color channel from 127.5 to 128, giving
    // 0xff808080, while alpha stays 0xff.
    for (int shift = 0; shift <= 24; shift += 8) {
      int start = (from >>> shift) & 0xff;
      int end = (to >>> shift) & 0xff;
      result |= Math.round(start + (end - start) * amount) << shift;
    }
    return result;
  }

  private void stoneButton(GuiGraphicsExtractor context, int x, int y, int w, int h, float amount, int accent) {
    // Same cut-corner shape and drop shadow as searchPanel, but with a blackstone fill. The tint
    // and border turn purple as the button is hovered.
    context.fill(x + 3, y + 4, x + w + 3, y + h + 4, 0x9a000000);
    context.fill(x + 2, y, x + w - 2, y + h, 0xff20252c);
    context.fill(x, y + 2, x + w, y + h - 2, 0xff20252c);
    tileArea(context, BLACKSTONE_BRICKS, x + 2, y + 2, w - 4, h - 4);
    context.fill(x + 2, y + 2, x + w - 2, y + h - 2, blend(0xc020252c, 0x983f3545, amount));
    border(context, x + 1, y + 1, w - 2, h - 2, blend(0xff171b21, 0xff4d3d57, amount));
    // Corner dots move at most 45% toward pale lilac, so they keep their accent color while
    // hovered.
    int cornerColor = blend(accent, 0xffddc5ec, amount * 0.45F);
    context.fill(x + 3, y + 3, x + 5, y + 5, cornerColor);
    context.fill(x + w - 6, y + 3, x + w - 4, y + 5, cornerColor);
  }

  /**
   * Draws a raised glass box: the top and left edges are light and the bottom and right edges
   * dark, all blending toward purple with the amount.
   */
  private void glassBox(GuiGraphicsExtractor context, int x, int y, int w, int h, float amount) {
    int face = blend(0xe02b3038, 0xe043334c, amount);
    context.fill(x + 1, y + 1, x + w - 1, y + h - 1, face);
    context.fill(x, y, x + w, y + 2, blend(0xff777e87, 0xffd2a8e5, amount));
    context.fill(x, y, x + 2, y + h, blend(0xff666d76, 0xffb98cce, amount));
    context.fill(x, y + h - 2, x + w, y + h, 0xff101218);
    context.fill(x + w - 2, y, x + w, y + h, 0xff101218);
    border(context, x + 2, y + 2, w - 4, h - 4, blend(0xff3d444d, 0xff725b80, amount));
  }

  private static void tileBorder(GuiGraphicsExtractor context, Identifier texture, int x, int y, int w, int h, int thickness) {
    // Top and bottom strips are laid in 16 pixel steps, with the last one cut to the remaining
    // width. The bottom strip takes the last rows of the texture. Example: a width of 572 gives 35
    // full tiles and a 12 pixel piece.
    for (int dx = 0; dx < w; dx += 16) {
      int part = Math.min(16, w - dx);
      context.blit(RenderPipelines.GUI_TEXTURED, texture, x + dx, y, 0, 0, part, thickness, 16, 16);
      context.blit(RenderPipelines.GUI_TEXTURED, texture, x + dx, y + h - thickness, 0, 16 - thickness, part, thickness, 16, 16);
    }
    // Side strips cover only the height between the top and bottom strips, so the corners are not
    // drawn twice. The right strip takes the rightmost texture columns.
    for (int dy = thickness; dy < h - thickness; dy += 16) {
      int part = Math.min(16, h - thickness - dy);
      context.blit(RenderPipelines.GUI_TEXTURED, texture, x, y + dy, 0, 0, thickness, part, 16, 16);
      context.blit(RenderPipelines.GUI_TEXTURED, texture, x + w - thickness, y + dy, 16 - thickness, 0, thickness, part, 16, 16);
    }
    // A dark line under the top strip and a light line above the bottom strip give the inner edge
    // depth.
    context.fill(x + thickness, y + thickness, x + w - thickness, y + thickness + 2, 0xff14171c);
    context.fill(x + thickness, y + h - thickness - 2, x + w - thickness, y + h - thickness, 0xff767c83);
  }

  private static void tileArea(GuiGraphicsExtractor context, Identifier texture, int x, int y, int w, int h) {
    // Fills the area with the texture in 16 pixel tiles, cutting the last column and row. A card
    // height of 58 gives rows at 0, 16, 32 and 48, the last one 10 pixels tall.
    for (int dx = 0; dx < w; dx += 16) {
      for (int dy = 0; dy < h; dy += 16) {
        int partW = Math.min(16, w - dx);
        int partH = Math.min(16, h - dy);
        context.blit(RenderPipelines.GUI_TEXTURED, texture, x + dx, y + dy, 0, 0, partW, partH, 16, 16);
      }
    }
  }

  private static void cornerTile(GuiGraphicsExtractor context, int x, int y) {
    context.blit(RenderPipelines.GUI_TEXTURED, CHISELED_STONE, x, y, 0, 0, 16, 16, 16, 16);
    // Adds a small purple gem with a lighter top in the middle of the 16 pixel chiseled tile.
    context.fill(x + 6, y + 6, x + 10, y + 10, 0xff9b70b4);
    context.fill(x + 7, y + 6, x + 9, y + 7, 0xffd7b4e8);
  }

  private static ItemStack dimensionIcon(String dimension) {
    // Matches on substrings, so any dimension id containing "nether" comes before one containing
    // "end". Everything else shows grass.
    if (dimension.contains("nether")) return new ItemStack(Blocks.NETHERRACK);
    if (dimension.contains("end")) return new ItemStack(Blocks.END_STONE);
    return new ItemStack(Blocks.GRASS_BLOCK);
  }

  private static ItemStack destinationIcon(StonePayloads.Destination entry) {
    // The dimension is checked before the style, so a stone in a nether or end dimension always
    // shows that dimension's block, whatever its style.
    if (entry.dimension().contains("nether")) return new ItemStack(Blocks.NETHERRACK);
    if (entry.dimension().contains("end")) return new ItemStack(Blocks.END_STONE);
    return switch (entry.style()) {
      case "teleport_stone" -> new ItemStack(Blocks.GRASS_BLOCK);
      case "verdant_teleport_stone" -> new ItemStack(Blocks.MOSSY_STONE_BRICKS);
      case "sandy_teleport_stone" -> new ItemStack(Blocks.CHISELED_SANDSTONE);
      case "deepslate_teleport_stone" -> new ItemStack(Blocks.CHISELED_DEEPSLATE);
      case "infernal_teleport_stone" -> new ItemStack(Blocks.GILDED_BLACKSTONE);
      case "end_teleport_stone" -> new ItemStack(Blocks.END_STONE_BRICKS);
      case "frost_teleport_stone" -> new ItemStack(Blocks.PACKED_ICE);
      case "warp_plate" -> new ItemStack(Blocks.POLISHED_BLACKSTONE);
      default -> dimensionIcon(entry.dimension());
    };
  }

  private static String dimensionName(String dimension) {
    // Drops the namespace before the first colon, then makes each word start with a capital
    // letter. Example: "minecraft:the_nether" gives "the nether" and then "The Nether". Empty
    // pieces from repeated underscores or spaces are skipped.
    String value = dimension.contains(":") ? dimension.substring(dimension.indexOf(':') + 1) : dimension;
    String[] words = value.replace('_', ' ').split(" ");
    StringBuilder result = new StringBuilder();
    for (String word : words) {
      if (word.isEmpty()) continue;
      if (!result.isEmpty()) result.append(' ');
      result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
    }
    return result.toString();
  }

  private static int dimensionColor(String dimension) {
    // Uses the same substring order as the icons: red for nether, lilac for end, green for
    // anything else.
    if (dimension.contains("nether")) return 0xffe48379;
    if (dimension.contains("end")) return 0xffcfc1de;
    return 0xff82bd91;
  }

  private static void border(GuiGraphicsExtractor context, int x, int y, int w, int h, int color) {
    // A one-pixel outline drawn inside the w by h area, with the corners covered twice.
    context.fill(x, y, x + w, y + 1, color);
    context.fill(x, y + h - 1, x + w, y + h, color);
    context.fill(x, y, x + 1, y + h, color);
    context.fill(x + w - 1, y, x + w, y + h, color);
  }

  private static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
    // The ranges include the left and top edges and exclude the right and bottom edges, so buttons
    // placed side by side never both match one point.
    return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
  }
}
