// Called by MainGame when the page has finished loading and when its window regains focus.
function setflashfocus() {
	document.getElementById("game").focus();
}

// Called by the game; MainGame's WebViewClient takes these navigations and cancels them.
function savestate(data) {
	window.location = "savestate|" + data;
}

function exitapp(data) {
	window.location = "exitapp|" + data;
}
