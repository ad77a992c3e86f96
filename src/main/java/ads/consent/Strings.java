/*
 * Holds fixed sets of translated UI texts and picks the one that matches the context's current
 * language. Each LocalizedText keeps English and Spanish texts, plus optional Portuguese and
 * French. localize reads the context's language code, chooses the matching field, and falls back
 * to English when StringUtils.isEmpty reports that field as empty. The constants are built once
 * during class initialization, field initializers first in textual order and then the static
 * block, which assigns FONT_SIZE and builds further texts.
 */
package ads.consent;

import util.StringUtils;

public class Strings {

    /**
     * Its fields are private and set only by the private constructors, which only code inside
     * Strings can call, so every instance is one created in this class.
     */
    public static class LocalizedText {
        /**
         * English is the required fallback: localize returns an empty string when it is null, and
         * returns it for any language other than es, pt or fr.
         */
        private String english;
        private String spanish;
        /**
         * Portuguese and French stay null unless one of the longer constructors supplies them.
         */
        private String portuguese;
        private String french;

        /**
         * Two-text form: Portuguese and French are set to null, so for pt or fr users localize
         * reaches its fallback check with a null text.
         */
        private LocalizedText(String english, String spanish) {
            this.english = english;
            this.spanish = spanish;
            this.portuguese = null;
        	this.french = null;
        }

        /**
         * Three-text form adds Portuguese; French alone stays null, so only fr users reach the
         * fallback check with null.
         */
        private LocalizedText(String english, String spanish, String portuguese) {
            this.english = english;
            this.spanish = spanish;
            this.portuguese = portuguese;
        	this.french = null;
        }

        /**
         * Full form that sets all four languages; in this class only the first text built in the
         * static block uses it.
         */
        private LocalizedText(String english, String spanish, String portuguese, String french) {
            this.english = english;
            this.spanish = spanish;
            this.portuguese = portuguese;
        	this.french = french;
        }
    }

    /**
     * Get the selected language String for display from the specified LocalizedText.
     */
    public static String localize(AdsContext ctx, LocalizedText text) {
        // A missing text or a missing English text yields an empty string rather than null, so
        // callers such as the consent dialog can pass the result straight on.
        if(text == null || text.english == null) {
            return "";
        }
        // The code is compared exactly and case-sensitively, so "ES" or "es-ES" would not match
        // and would get English.
        String usedLang = ctx.getLanguage();
        final String result;
        // Only es, pt and fr have their own fields; every other code, including en, takes the
        // English branch.
        if (usedLang.equals("es")) {
            result = text.spanish;
        } else if (usedLang.equals("pt")) {
            result = text.portuguese;
        } else if (usedLang.equals("fr")) {
            result = text.french;
        } else {
            result = text.english;
        }
        // Worked example: with language es, ADS_AND_COOKIES picks its Spanish text, which is
        // non-empty and is returned as it is; only a text that StringUtils.isEmpty rejects is
        // replaced by the English one.
        return StringUtils.isEmpty(result) ? text.english : result;
    }
    
	/**
	 * The consent dialog uses this as the cancel label on first run and BACK on later runs; both
	 * are two-text entries, so pt and fr users reach the fallback check.
	 */
	public static final LocalizedText EXIT_APP = new LocalizedText("Exit App", "Cerrar App");
	public static final LocalizedText BACK = new LocalizedText("<- Back", "<- Volver");
	/**
	 * ConsentDialogs passes this as the yes text; its listener stores cookies_setNoRelevantAds as
	 * false for result 1 and true for result 2.
	 */
	public static final LocalizedText RELEVANT_ADS_YES = new LocalizedText("Yes, continue to see relevant ads", "Si, mostrar anuncios relevantes");
	public static final LocalizedText RELEVANT_ADS_NO = new LocalizedText("No, see ads that are less relevant", "No, mostrar anuncios menos relevantes");
	public static final LocalizedText ADS_AND_COOKIES = new LocalizedText("Ads and cookies", "Anuncios y cookies");
	/**
	 * The square-bracket tags follow libGDX font color markup, which is drawn as color only on a
	 * font with markup enabled; otherwise the tags show as literal text.
	 */
	public static final LocalizedText PRIVACY_LINK = new LocalizedText("[#03A9F4]Tap here to learn how Lumen Studio and our partners collect and use data[]", "[#03A9F4]Pulse aquí para obtener más información de como Lumen Studio y nuestros proveedores de publicidad recogen y usan los datos[]");
	/**
	 * Newlines split the message into three lines; the middle line is wrapped in a color tag, and
	 * the empty [] tag restores the previous color.
	 */
	public static final LocalizedText CONSENT_MESSAGE = new LocalizedText(
			"We take care about your privacy and data security. We keep this app FREE by showing ads.\n[#FFDB3B]Can we continue to use your data to tailor ads for you?[]\n"
			+ "You can change your choice anytime from the Settings option. By continuing, you consent the terms of service and the privacy policy.", 
			"Nos tomamos en serio su privacidad y seguridad de datos. Mantenemos esta app GRATIS mostrando anuncios.\n[#FFDB3B]¿Podemos continuar usando sus datos para adaptar anuncios para usted?[]\n"
			+ "Puede cambiar esta opción en cualquier momento desde las opciones de configuración. Continuando se aceptan los términos de uso de la aplicación así como la política de privacidad.");
	/**
	 * Localized like any other text, so each language picks its own policy address; pt and fr
	 * users reach the fallback check with a null entry.
	 */
	public static final LocalizedText PRIVACY_POLICY_URL = new LocalizedText(
			"http://www.lumenstudio.example/privacy_en.html",
			"http://www.lumenstudio.example/privacy_es.html");

	/**
	 * Three-text entry: Portuguese has its own text, while French goes through localize's fallback
	 * check.
	 */
	public static final LocalizedText UPDATE_MESSAGE = new LocalizedText(
			"Thank you for updating!\nHighlights of this release:",
			"¡Gracias por actualizar!\nEstas son las novedades más destacables:",
			"Obrigado por atualizar!\nDestaques desta versão:");

	/**
	 * Same three-text form as UPDATE_MESSAGE, so only French reaches the fallback check.
	 */
	public static final LocalizedText SHOW_CHANGE_LOG = new LocalizedText("Show all change log", "Ver todas las versiones", "Alterações de versão");

    /**
     * Three-text form: only French users reach the fallback check.
     */
    public static final LocalizedText CLOSE = new LocalizedText("Close", "Cerrar", "Fechar");

    /**
     * Declared without a value, so as a static final it must be assigned exactly once in the
     * static block; the compiler rejects the class if that assignment is removed or duplicated.
     */
    public static final LocalizedText FONT_SIZE;

	static {
		// Further texts; constructed but not stored
		new LocalizedText("Cancel", "Cancelar", "Cancelar", "Annuler");

		// From here on, the two-text entries give pt and fr users a null choice in localize, since
		// only English and Spanish are passed.
		new LocalizedText("Notice", "Aviso");
		// The three-argument entries in this group also carry a Portuguese text.
		new LocalizedText("Update", "Actualizar", "Atualizar");
		new LocalizedText("Select", "Seleccionar", "Selecionar");
		new LocalizedText("Yes", "Si", "Sim");
		new LocalizedText("No", "No", "Não");
		// The Portuguese slot here holds the English wording, so pt users see English text without
		// reaching the fallback.
		new LocalizedText("Avatar selector", "Selecciona un avatar", "Avatar selector");
		new LocalizedText("Color picker", "Selector de color");
		new LocalizedText("Background", "Selecciona un fondo", "Background");
		// The only assignment in the block; it runs in textual order, so FONT_SIZE is set only
		// after the texts constructed above it.
		FONT_SIZE = new LocalizedText("Font size", "Tamaño de letra", "Tamanho da fonte");
		new LocalizedText("Country", "País", "País");

		// Starts a group of two-text entries; each one builds a separate object, even when its
		// words match another entry.
		new LocalizedText("Save changes", "Guardar cambios");
		new LocalizedText("Avatar", "Avatar");
		new LocalizedText("Name (nick)", "Nombre (nick)");
		new LocalizedText("Password", "Contraseña");
		new LocalizedText("E-Mail", "E-Mail");
		new LocalizedText("Country (optional)", "País (opcional)");

		new LocalizedText("Player Name (nick)", "Nombre (Nickname)");
		// Same words as the Password entry a few lines above, yet a distinct instance, since
		// nothing here shares or caches objects.
		new LocalizedText("Password", "Contraseña");
		new LocalizedText("E-Mail valid", "E-Mail válido");
		new LocalizedText("PIN number", "Número PIN");

		new LocalizedText("Allowed letters and numbers", "Permitidas letras y números");
		// Identical to the previous line; two separate objects result.
		new LocalizedText("Allowed letters and numbers", "Permitidas letras y números");
		new LocalizedText("Enter an email to validate your account", "Introduce un correo electrónico para validar tu cuenta");
		new LocalizedText("Only allowed numbers", "Solo números permitidos");

		new LocalizedText("Invalid Username", "Nombre de usuario/a no válido");
		new LocalizedText("Invalid Password", "Contraseña no válida");
		new LocalizedText("InvalidE-Mail", "E-Mail incorrecto");
		new LocalizedText("Invalid PIN", "PIN no válido");

		// The 4-24 range is only stated in the text; no check in this class enforces it.
		new LocalizedText("Username must be 4-24 length. Allowed a-z, A-Z, 0-9 characters", "El Usuario debe tener una longitud de 4-24. Permitidos los caracteres a-z, A-Z, 0-9.");

		// Likewise, the 4-16 password limit and the 4-digit PIN limit are wording only.
		new LocalizedText("Passwords must be 4-16 length. Allowed a-z, A-Z, 0-9 characters", "Las contraseñas deben tener una longitud de 4-16. Permitidos los caracteres a-z, A-Z, 0-9.");
		new LocalizedText("E-Mails must be valid.", "El E-Mail debe ser válido.");
		new LocalizedText("PIN number must be length 4 and only use 0-9 digits", "El PIN debe tener una longitud de 4 y contener solo dígitos del 0-9.");

		new LocalizedText("Player edit", "Configurar jugador/a");
		// Long entries put each language's literal on its own source line; the texts themselves
		// contain no line break.
		new LocalizedText(
				"(*) All fields are mandatory. The e-mail address will never be shown to other users, and will only be used to verify your account or to recover your lost password.",
				"(*) Todos los campos son obligatorios. El e-mail nunca se mostrará a otros usuarios, solo se utilizará para verificar tu cuenta o recuperar tu contraseña.");
		new LocalizedText("Change password", "Cambiar contraseña");
		new LocalizedText("Old password", "Contraseña antigua");
		new LocalizedText("New password", "Contraseña nueva");
		new LocalizedText("Repeat New password", "Repite la contraseña nueva");
		new LocalizedText("Save New password", "Cambiar contraseña");
		new LocalizedText("The new passwords don't match", "La nueva contraseña no coincide.");

		new LocalizedText("User Login", "Login del usuario");
		new LocalizedText("Login (nickname)", "Login (nombre de usuario)");
		new LocalizedText("Login", "Login");
		new LocalizedText("Forgot my password", "Olvidé mi contraseña");
		new LocalizedText(
				"Enter your login (user nickname) and password to use that account. If you don't remember your login user name or password press the <Forgot my passsword> button",
				"Introduce tu login (nombre de usuario) y contraseña para utilizar esa cuenta. Si no recuerdas tu usuario y/o contraseña utiliza la opción de <Olvidé mi contraseña>");

		new LocalizedText("Verified E-mail", "E-Mail verificado");
		new LocalizedText("Account pending validation.", "Cuenta pendiente de verificar.");
		new LocalizedText(
				"Tap here to verify your e-mail. You will receive a PIN number in your mailbox that you will have to enter to validate your account.",
				"Pulsa aquí para verificar tu e-mail. Recibirás un PIN en tu buzón de correo que tendrás que introducir para validar tu cuenta.");
		new LocalizedText("(Account verify with PIN)", "(Verificar tu cuenta con PIN)");
		new LocalizedText("Verify your account", "Verificar tu cuenta");
		new LocalizedText("PIN number", "Número PIN");
		new LocalizedText("Verify PIN", "Verificar PIN");
		new LocalizedText("Input the PIN number you have received in your email inbox account", "Introduce el número PIN que has recibido en buzón de correo electrónico");
		new LocalizedText(
				"Tap here if you didn't receive a pin number and we'll send you an email with your pin code. Check your inbox in a few minutes.",
				"Pulsa aquí si no has recibido el pin y te volveremos a enviar un e-mail con el código pin. Ten en cuenta que puede tardar unos minutos en llegarte.");
		new LocalizedText("A PIN number has been sent to your e-mail inbox", "Se ha enviado un email con el PIN a tu buzón de entrada");
		new LocalizedText("PIN doesn't match", "El PIN no coincide");
		new LocalizedText("PIN Ok!", "¡PIN correcto!");

		new LocalizedText("Recover player account", "Recuperar mi cuenta");
		new LocalizedText("Friends", "Amigos");
		new LocalizedText("Blocked users", "Usuarios bloqueados");
		new LocalizedText("Nickname or E-Mail", "Nombre de usuario o E-Mail");
		new LocalizedText("Invalid nickname or E-Mail", "Nombre de usuario o E-Mail inválido");
		new LocalizedText("Send me a new password", "Enviarme una nueva contraseña");
		new LocalizedText("Create Guest account", "Crear cuenta de invitado");
		new LocalizedText(
				"Enter your E-Mail or user name (nick) and we'll send you a new password to your inbox e-mail.",
				"Introduce tu E-Mail o nombre de usuario (nickname) y te enviaremos una nueva contraseña a tu buzón de correo electrónico.");
		// The \n after the heading puts the rest of the text on a new line when it is drawn.
		new LocalizedText(
				"PASSWORD SENT.\nA new password has been sent to your e-mail. Please check your Inbox, or maybe Spam folder",
				"CONTRASEÑA ENVIADA.\nUna nueva contraseña se ha enviado a tu buzón de e-mail. Comprueba tu bandeja de entrada, o quizás tu buzón de Spam.");
		new LocalizedText("User Block", "Bloquear usuario");
		new LocalizedText("Block User", "Bloquear usuario");
		new LocalizedText("You will block the user:", "Vas a bloquear al usuario:");
		// Four lines separated by \n, two of them numbered rules.
		new LocalizedText(
				"When you block a user you wont be able to chat with him/her.\nFrom your account options you can un-block users.\n1) Users receiving several complaints from other players will be banned from the game.\n2) Also, fake blocks (without a reason) will be checked and can result in banning your account.",
				"Si bloqueas a un usuario ya no podrás chatear con el/ella.\nDesde la opción de Mi cuenta puedes des-bloquear a un usuario.\n1) Los usuarios que reciban varias denuncias por parte de otros jugadores podrán ser expulsados del juego.\n2) Además, las denuncias falsas serán investigadas y tu cuenta podría ser cerrada.");
		new LocalizedText("Inappropriate nick", "Nombre inapropiado");
		new LocalizedText("Ofensive messages", "Mensajes ofensivos");
		new LocalizedText("Cheating", "Hacer trampas");
		new LocalizedText("Do you want to block the user?", "¿Quieres bloquear al usuario?");
		new LocalizedText("Report Sent!", "¡Reporte enviado!");
		new LocalizedText("Block done!", "¡Bloqueo realizado!");
		new LocalizedText("You will add to your friends:", "Vas a añadir a tus amigos/as:");
		new LocalizedText(
				"From your account options you can update your friends, add new ones or remove them.",
				"Desde la opción de Mi cuenta puedes administrar tus amigos/as, y añadir nuevos o borrarlos.");
		new LocalizedText("Add Friend", "Añadir amigo/a");
		new LocalizedText("Friend added!", "¡Amigo/a añadido!");
		new LocalizedText("Connecting to server...", "Conectando al servidor...");
		new LocalizedText("Sending data...", "Enviando datos...");
		new LocalizedText("Searching game...", "Buscando partida...");
		new LocalizedText("Preparing game...", "Preparando partida...");
		new LocalizedText("Cancelling my game...", "Cancelando mi partida...");
		new LocalizedText("Joining game...", "Uniéndote a partida...");
		new LocalizedText("Waiting for player...", "Esperando jugador...");
		new LocalizedText("Waiting for players...", "Esperando a jugadores...");
		new LocalizedText("Welcome to the Online game!", "¡Bienvenido al juego Online!");
		new LocalizedText("Your account options", "Opciones de tu cuenta");
		new LocalizedText("players online", "jugadores online");
		new LocalizedText("GAME IN PROGRESS", "PARTIDA EN CURSO");
		new LocalizedText("Players online", "Jugadores online");
		new LocalizedText("Average waiting time", "Tiempo medio de espera");
		new LocalizedText("Play ranked game", "Jugar partida rápida");
		// The \n puts the parenthesized hint on a second line.
		new LocalizedText("Custom games\n(play with friends)", "Partida personalizada\n(jugar con amigos)");
		new LocalizedText("Leaderboards", "Clasificaciones");
		new LocalizedText("Synchronizing with server...", "Sincronizando con el servidor...");
		new LocalizedText("Auto move\n(Inactivity)", "Jugada automática\n(Por inactividad)");
		new LocalizedText("Only the host can start the next round", "Solo el creador puede iniciar la siguiente ronda");
		new LocalizedText("New Round!", "¡Nueva Ronda!");
		new LocalizedText("inactive", "inactivo");
		new LocalizedText("Points", "Puntos");
		new LocalizedText("online", "online");
		new LocalizedText("PIN to play", "PIN para jugar");
		new LocalizedText("Connecting to", "Conectando a");
		new LocalizedText("Leaderboard", "Clasificación");
		new LocalizedText("Ranking", "Ranking");
		new LocalizedText("Day", "Día");
		new LocalizedText("Week", "Semana");
		new LocalizedText("Month", "Mes");
		new LocalizedText("Year", "Año");
		new LocalizedText("Points Leaderboard", "Ranking por puntos");
		new LocalizedText("Games Leaderboard", "Ranking por partidas");
		new LocalizedText("finished", "finalizado");
		new LocalizedText("Your Position", "Tu Posición");
		new LocalizedText("of", "de");
		new LocalizedText("N/A", "N/D");
		new LocalizedText("points", "puntos");
		new LocalizedText("games", "partidas");
		new LocalizedText("wins", "victorias");
		new LocalizedText("Global", "Global");
		new LocalizedText("Available Games", "Partidas disponibles");
		new LocalizedText("Create game", "Crear partida");
		new LocalizedText("Cancel my game", "Cancelar mi partida");
		new LocalizedText("Select a game to play from the list or create your own new game.", "Pulsa sobre una partida para jugar o crea una nueva partida.");
		new LocalizedText("You can't join your own game", "No te puedes unir a tu propia partida.");
		// Repeats the Create game entry built a few lines above, as a separate object.
		new LocalizedText("Create game", "Crear partida");
		new LocalizedText("Public game", "Partida pública");
		new LocalizedText("Anyone can join your game.", "Cualquier persona podrá unirse a tu partida.");
		new LocalizedText("Friends game", "Partida de amigos");
		new LocalizedText("Only your friends can join your game.", "Solo tus amigos pueden unirse a la partida.");
		// The public, friends and private options each pair a title with an explanation on the
		// following line.
		new LocalizedText("Private game", "Partida privada");
		new LocalizedText("Only the selected user will be able to join your game.", "Solo el jugador que indiques podrá entrar en la partida.");
		new LocalizedText("Tap to input the player name", "Pulsa para indicar un nombre de jugador");
		new LocalizedText("Time per move", "Tiempo por jugada");
		new LocalizedText("Time", "Tiempo");
		new LocalizedText("seconds", "segundos");
		new LocalizedText("s.", "s.");
		new LocalizedText("release to update", "suelta para actualizar");
		new LocalizedText("PUBLIC", "PÚBLICA");
		new LocalizedText("PRIVATE", "PRIVADA");
		new LocalizedText("Loading data ...", "Cargando datos ...");
		new LocalizedText("No data", "Sin datos");
		new LocalizedText("Chat", "Chat");
		new LocalizedText("Message to send", "Mensaje a enviar");
		new LocalizedText("Send", "Enviar");
		new LocalizedText("Report", "Reportar");
		new LocalizedText("Options ...", "Opciones ...");
		new LocalizedText("Add to friends", "Añadir a amigos");
		new LocalizedText("Report opponent", "Reportar oponente");
		new LocalizedText("Chat disabled.", "Chat deshabilitado.");
		new LocalizedText("quit the game.", "ha salido de la partida.");
		new LocalizedText("returned the game.", "ha vuelto a la partida.");
		new LocalizedText("Only validated accounts can send custom messages.\nVerify your user from the My account options.", "Solo usuarios validados pueden envíar mensajes manuales.\nVerifica tu cuenta desde las opciones de tu cuenta.");
		new LocalizedText("Chat notifications", "Notificaciones de chat");
		new LocalizedText("Show visual notification when you have new messages", "Mostrar aviso visual cuando tengas nuevos mensajes");
		new LocalizedText("You can block a player from the chat window while playing a game or from here. When you block a user you will not be able to chat again with him/her.", "El bloqueo de usuarios se hace desde la ventana de chat al jugar una partida o desde aquí. Al bloquear a un jugador no podrás usar el chat con el/ella.");
		new LocalizedText("My blocked users\n(Tap user name to unblock)", "Mis usuarios bloqueados\n(Pulsa sobre el nombre de un usuario para desbloquearlo)");
		new LocalizedText("Unblock player", "Desbloquear jugador");
		new LocalizedText(
				"Do you want to unblock the user?\nWhen you remove a blocked player you will be able to chat again with him/her.",
				"¿Quieres desbloquear al usuario?\nUna vez eliminado el bloqueo ya podrás volver a usar el chat con el/ella.");
		new LocalizedText("Block user by nickname", "Bloquear usuario por nick");
		new LocalizedText("You can add friends from this whindow (knowing the user nickname), or from the Chat window while playing a game.", "Puedes añadir amigos/as desde esta ventana (conociendo su nick), o desde la ventana de Chat mientras juegas una partida.");
		new LocalizedText("My friends\n(Tap user name to remove as friend)", "Mis amigos/as\n(Pulsa sobre el nombre de un usuario para quitarlo)");
		new LocalizedText("Remove as friend", "Quitar amigo/a");
		new LocalizedText(
				"Do you want to remove the friend?\nYou can add it again later at any time.",
				"¿Quieres quitar el usuario como amigo/a?\nPuedes volver a añadirlo en cualquier momento.");
		new LocalizedText("Add friend", "Añadir amigo/a");
		// Marker text for an unset value, bracketed by dashes in both languages.
		new LocalizedText("-UNSPECIFIED-", "-SIN ESPECIFICAR-");
		// Points and points repeat earlier entries; these two are also separate objects and end
		// the block.
		new LocalizedText("Points", "Puntos");
		new LocalizedText("points", "puntos");
	}

}
